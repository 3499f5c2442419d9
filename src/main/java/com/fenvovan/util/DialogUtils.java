/*
 * Shows the app's AlertDialog and AlertLoadingDialog fragments, either on a context passed in or
 * on the top activity from ActivityStackManager. The ...Res variants resolve string ids through
 * that top activity and pass the text on to the matching string variant. The loading helpers check
 * that the context is a FragmentActivity and return null if not; the update dialogs cast the
 * context directly and use DialogFragment.show. DialogBuilder gathers texts and listeners, fills
 * missing texts with defaults in create(), and shows the dialog through showFragment, which
 * catches failures.
 */
package com.fenvovan.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.AlertLoadingDialog;

public class DialogUtils {


    public static AlertLoadingDialog showLoadingIcon( Context context,
                                                      String message,
                                                      final View.OnClickListener cancelListener) {
        // A null context also fails instanceof, so it is logged and yields null, the same as any
        // non-FragmentActivity.
        if (!(context instanceof FragmentActivity)) {
            ExceptionLogUtil
                    .appendLog("showNoticeDialog: 当前Updatemanager中的mContext不是FragmentActivity的子类， 无法获取getSupportFragmentManager");
            return null;
        }
        // Unlike showLoading, passes false to newInstance, uses the tag loading_icon, and does not
        // catch errors from the transaction.
        AlertLoadingDialog loadingDialog = AlertLoadingDialog.newInstance(message,false);
        loadingDialog.setOnCancelClickListener(cancelListener);
        FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(loadingDialog , "loading_icon");
        // Commits even after the activity has saved its state, instead of throwing; callers keep
        // the returned instance to dismiss it later.
        fragmentTransaction.commitAllowingStateLoss();
        return loadingDialog;
    }

    public static AlertDialog showUpdateDialog(Context context, String title, String message, String yes, String no,
                                               final View.OnClickListener positiveListener,
                                               final View.OnClickListener negativeListener) {
        final AlertDialog dialog = AlertDialog.newInstance(title, message, yes, no);
        dialog.setButtonListeners(positiveListener, negativeListener);
        // The context must be a FragmentActivity, since the cast is unchecked. show() commits
        // normally, so this must run before the activity saves its state. Every update variant
        // uses the tag update.
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "update");
        return dialog;
    }
    public static AlertDialog showUpdateDialogCancelable(Context context, String title, String message, String yes, String no,
                                               final View.OnClickListener positiveListener,
                                               final View.OnClickListener negativeListener , boolean canCancel) {
        // The same as showUpdateDialog, with canCancel passed to newInstance.
        final AlertDialog dialog = AlertDialog.newInstance(title, message, yes, no , canCancel);
        dialog.setButtonListeners(positiveListener, negativeListener);
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "update");
        return dialog;
    }

    public static AlertDialog showUpdateDialogRes(int title, int message, int yes, int no,
                                                  final View.OnClickListener positiveListener,
                                                  final View.OnClickListener negativeListener) {
        // The strings come from the top activity, which must be non-null and a FragmentActivity
        // for showUpdateDialog's cast.
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        String titleText = activity.getString(title);
        String messageText = activity.getString(message);
        String yesText = activity.getString(yes);
        String noText = activity.getString(no);
        return showUpdateDialog(activity, titleText, messageText, yesText, noText , positiveListener, negativeListener);
    }

    private static void showFragment(Context context,DialogFragment dialogFragment ,String dialogTag) {
        // Any failure, such as a wrong context type or a show after the state was saved, is
        // printed. DialogBuilder.show therefore still returns a dialog that may not be on screen.
        try {
            (dialogFragment).show(((FragmentActivity) context).getSupportFragmentManager(), dialogTag);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AlertDialog showUpdateDialogOneButton(Context context, String title, String message, String yes, final View.OnClickListener positiveListener) {
        final AlertDialog dialog = AlertDialog.newInstance(title, message, yes, null);
        dialog.setButtonListeners(positiveListener,null);
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "update");
        return dialog;
    }



    public static AlertDialog showUpdateDialogNoListener(Context context, String title, String message, String yes, String no) {
        // No listeners are set, so a button click does whatever AlertDialog does by default.
        final AlertDialog dialog = AlertDialog.newInstance(title, message, yes, no);
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "update");
        return dialog;
    }

    public static AlertDialog showUpdateDialogWithActivity(String title, String message, String yes,
                                                           final View.OnClickListener positiveListener) {
        // Uses the top activity instead of a passed context; it must be a FragmentActivity.
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        final AlertDialog dialog = AlertDialog.newInstance(title, message, yes, null);
        dialog.setButtonListeners(positiveListener, null);
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "update");
        return dialog;
    }

    public static AlertDialog showUpdateDialogWithActivityRes(int title, int message, int yes,
                                                              final View.OnClickListener positiveListener) {
        // Resolves the three strings, then delegates to showUpdateDialogWithActivity, which looks
        // up the top activity again.
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        String titleText = activity.getString(title);
        String messageText = activity.getString(message);
        String yesText = activity.getString(yes);
        return showUpdateDialogWithActivity(titleText, messageText, yesText, positiveListener);
    }

    public static AlertLoadingDialog showLoading( Context context,
                                                  String message,
                                                  final View.OnClickListener cancelListener) {
        if (!(context instanceof FragmentActivity)) {
            ExceptionLogUtil
                    .appendLog("showNoticeDialog: 当前Updatemanager中的mContext不是FragmentActivity的子类， 无法获取getSupportFragmentManager");
            return null;
        }

        // Errors while building or committing are printed and become a null return, so callers
        // must check the result before dismissing it.
        try {
            // Passes true to newInstance where showLoadingIcon passes false, and uses the tag
            // loading.
            AlertLoadingDialog loadingDialog = AlertLoadingDialog.newInstance(message,true);
            loadingDialog.setOnCancelClickListener(cancelListener);
            FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(loadingDialog , "loading");
            fragmentTransaction.commitAllowingStateLoss();
            return loadingDialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static AlertLoadingDialog showLoadingWithActivity(String message,
                                                             final View.OnClickListener cancelListener) {
        // A null top activity fails showLoading's instanceof check and returns null after a log
        // entry.
        return showLoading(ActivityStackManager.getInstance().getTopActivity(), message, cancelListener);
    }

    public static AlertLoadingDialog showLoadingRes(int message,
                                                    final View.OnClickListener cancelListener) {
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        // Unlike showLoadingWithActivity, the top activity must be non-null here, because
        // getString runs before showLoading's type check.
        String messageText = activity.getString(message);
        return showLoading(activity, messageText, cancelListener);
    }


    /**
     * {@link AlertDialog}
     *
     * DialogBuilder creates and shows alert with two buttons(default)
     */
    public static class DialogBuilder {

        //default values
        private FragmentActivity activity;
        /**
         * Texts that are null or blank after trimming get defaults in applyDefaults; message has
         * no default.
         */
        private String title, message, positiveText, negativeText;
        private android.content.DialogInterface.OnKeyListener keyListener;
        private boolean cancelable = false;
        /**
         * These are passed to the dialog unchanged only when autoDismiss is false; otherwise the
         * wrappers made in create() receive this builder instead.
         */
        View.OnClickListener positiveListener;
        View.OnClickListener negativeListener;
        private boolean autoDismiss = true;

        /**
         * The activity resolves every string resource and hosts the dialog, so it must be
         * non-null.
         */
        public DialogBuilder(FragmentActivity activity) {
            this.activity = activity;
        }


        public DialogBuilder setPositiveTextRes(int rescource) {
            positiveText = activity.getString(rescource);
            return this;
        }

        public DialogBuilder setTitleRes(int rescource) {
            title = activity.getString(rescource);
            return this;
        }

        private void applyDefaults() {
            // isEmpty trims, so a title of only spaces is also replaced by R.string.title_tip.
            if (AppUtils.isEmpty(title)) {
                title = activity.getString(R.string.title_tip);
            }

            if (AppUtils.isEmpty(negativeText)) {
                negativeText = activity.getString(R.string.cancel);
            }
            if (AppUtils.isEmpty(positiveText)) {
                positiveText = activity.getString(R.string.ok);
            }
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setMessageRes(int rescource) {
            message = activity.getString(rescource);
            return this;
        }

        public DialogBuilder setNegativeTextRes(int rescource) {
            negativeText = activity.getString(rescource);
            return this;
        }

        public DialogBuilder setAutoDismiss(boolean dismiss) {
            this.autoDismiss = dismiss;
            return this;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            // The title doubles as the fragment tag, so dialogs with the same title share a tag.
            showFragment(activity,dialog, title);
            return dialog;
        }

        public DialogBuilder setPositiveListener(View.OnClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public AlertDialog create() {

            // The defaults are written into the builder's fields, so a builder reused after create
            // keeps them.
            applyDefaults();
            final AlertDialog dialog = AlertDialog.newInstance(title, message, positiveText, negativeText, cancelable);
            dialog.setKeyListener(keyListener);

            // With autoDismiss on, the dialog gets wrapper listeners built from this builder and
            // the dialog rather than the raw ones. With it off, the raw listeners, possibly null,
            // are installed directly.
            if (autoDismiss) {
                View.OnClickListener negativeClick = new DialogNegativeClickListener(this, dialog);
                View.OnClickListener positiveClick = new DialogPositiveClickListener(this, dialog);
                dialog.setButtonListeners(positiveClick, negativeClick);
            } else {
                dialog.setButtonListeners(positiveListener, negativeListener);
            }

            return dialog;
        }


    }

    /**
     * The name some screens use for DialogBuilder.
     */
    public static class Builder extends DialogBuilder {
        public Builder(FragmentActivity activity) {
            super(activity);
        }
    }

}
