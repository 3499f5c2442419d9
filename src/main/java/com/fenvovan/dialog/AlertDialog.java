/*
 * Builds a two-button alert from texts packed into its arguments by newInstance, then fills and
 * wires the views in onStart. Listeners may be set before or after showing: each setter stores its
 * listener, and onStart applies whatever is stored once the buttons exist. Which buttons appear is
 * decided in onStart. An empty confirm label hides the confirm button, and a missing cancel
 * listener hides the cancel button. Dismissing and showing both tolerate saved state, and key
 * events are forwarded to an optional key listener.
 */
package com.fenvovan.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;

public class AlertDialog extends DialogFragment implements View.OnClickListener,
        DialogInterface.OnKeyListener{

    // gravity of the content text
    private int gravity;
    /**
     * Assigned in onStart and null before it, so the listener setters can only store their
     * listener until the dialog has started.
     */
    private Button confirmButton;
    private View dividerLine;//分隔线
    private Button cancelButton;

    /**
     * Stored so onStart can attach listeners chosen before the views existed; a null
     * cancelListener at onStart time makes the cancel button disappear.
     */
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private DialogInterface.OnKeyListener keyListener;

    /**
     * Passes cancel as true, so the dialog built here can be cancelled.
     */
    public static AlertDialog newInstance(String title, String content, String confirm, String cancelButton) {
        return newInstance(title, content, confirm, cancelButton, true);
    }

    public static AlertDialog newInstance(String title, String content, String confirm, String cancelButton, boolean cancel) {
        AlertDialog dialogFragment = new AlertDialog();
        Bundle dataBundle = new Bundle();
        dataBundle.putString("title", title);
        dataBundle.putString("content", content);

        // A null confirm label is stored as an empty string, and onStart treats an empty label as
        // "no confirm button".
        if (confirm == null) {
            dataBundle.putString("button", "");
        } else {
            dataBundle.putString("button", confirm);
        }

        // A null cancel label also becomes empty, but whether the cancel button shows depends on
        // cancelListener, not on this text.
        if (cancelButton == null) {
            dataBundle.putString("cancButton", "");
        } else {
            dataBundle.putString("cancButton", cancelButton);
        }
        // Read back in onCreateView and passed to setCancelable, with true as the default when the
        // key is absent.
        dataBundle.putBoolean("outSideCancelable", cancel);
        dialogFragment.setArguments(dataBundle);
        return dialogFragment;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        // After onStart the click handler is replaced at once. A null listener falls back to this
        // dialog, whose onClick only dismisses.
        if (confirmButton != null) {
            confirmButton.setOnClickListener(confirmListener == null ? this : confirmListener);
        }
        this.confirmListener = confirmListener;
    }


    public void setCancelListener(View.OnClickListener cancelListener) {
        if (cancelButton != null) {
            cancelButton.setOnClickListener(cancelListener == null ? this : cancelListener);
        }
        this.cancelListener = cancelListener;
    }

    // Other names the screens use for the two button listeners.
    public void setKeyListener(DialogInterface.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public void setButtonListeners(View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        setConfirmListener(confirmListener);
        setCancelListener(cancelListener);
    }

    @Override
    public void dismiss() {
        // Does nothing when the host activity is gone or finishing. Otherwise
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the activity
        // state has been saved.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissAllowingStateLoss();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public void onClick(View v) {
        // Handler for any button that was given no listener of its own: it only closes the dialog.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_update_alert, container,
                false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            setCancelable(bundle.getBoolean("outSideCancelable", true));
        }
        return rootView;
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false lets the dialog apply its default key handling.
        if (keyListener != null){
            return keyListener.onKey(dialog, keyCode, event);
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Activity dialogHost = getActivity();
        // When the host is finishing, the views are left unfilled and no listeners are attached.
        if (dialogHost == null || dialogHost.isFinishing()) {
            return;
        }
        TextView contentView = (TextView) getView().findViewById(R.id.tv_version);
        contentView.setText(getArguments().getString("content"));
        // Unless setGravity was called before onStart, the field still holds 0.
        contentView.setGravity(gravity);
        ((TextView) getView().findViewById(R.id.title)).setText(getArguments().getString("title"));

        confirmButton = (Button) getView().findViewById(R.id.btn_confirm);
        String strButton = getArguments().getString("button");
        confirmButton.setText(strButton);
        String strCancButton = getArguments().getString("cancButton");
        cancelButton = (Button) getView().findViewById(R.id.btn_cancel);
        cancelButton.setText(strCancButton);
        dividerLine = getView().findViewById(R.id.divide_line);
        cancelButton = (Button) getView().findViewById(R.id.btn_cancel);

        // With no confirm label, the cancel button is left alone and gets the single-button
        // background, and the divider goes away.
        if(!TextUtils.isEmpty(strButton)) {
            setConfirmListener(confirmListener);
        } else {
            getView().findViewById(R.id.btn_confirm).setVisibility(View.GONE);
            setButtonBackground(cancelButton);
            dividerLine.setVisibility(View.GONE);
        }
        // For example, newInstance("T", "C", "OK", null) with no setCancelListener call shows only
        // OK. That button gets the single-button background and zero margins, and clicking it
        // dismisses unless a confirm listener was set.
        if(cancelListener != null) {
            setCancelListener(cancelListener);
        } else {
            getView().findViewById(R.id.btn_cancel).setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
            setButtonBackground(confirmButton);
            // Margins are cleared so the remaining confirm button is no longer offset for a
            // neighbour.
            LinearLayout.LayoutParams linerLayout = (LinearLayout.LayoutParams) getView().findViewById(R.id.btn_confirm).getLayoutParams();
            linerLayout.setMargins(0, 0, 0, 0);
            getView().findViewById(R.id.btn_confirm).setLayoutParams(linerLayout);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getDialog exists by this point, so this is where the dialog starts forwarding key events
        // to onKey.
        getDialog().setOnKeyListener(this);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Committing with state loss lets the dialog be shown after the activity state was saved
        // without throwing; nothing is added to the back stack.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }


    /**
     * Shows the dialog on the activity's support fragment manager, without a tag.
     */
    private void setButtonBackground(Button button) {
        // A null button is ignored.
        if (button == null)
            return;
        button.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_btn_background_left_right_b));
    }
}
