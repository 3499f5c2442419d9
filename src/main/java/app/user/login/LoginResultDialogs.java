/*
 * Shows the dialogs that follow a login attempt. checkAccountLimit shows the account-limit notice
 * when the stored account count has reached AccountStore.maxAccounts and it has not been marked
 * shown; its confirm button, like the other branch, leads to showReportHint. That method warns
 * when the controller status is 2, otherwise it returns to the main screen and finishes the
 * activity with RESULT_OK.
 */
package app.user.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.api.AccountStore;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.controller.LoginController;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.util.DialogUtils;

public class LoginResultDialogs {

    //注册或登录失败,提示用户再进入软件
    public static void showLoginFailed(final BaseActivity activity, final LoginWay loginWay) {
        // Fills the login_failed format string with the controller's last error message; the
        // confirm listener is attached after creation because it needs the dialog itself.
        AlertDialog dialog = DialogUtils.showUpdateDialogOneButton((Context) activity, "", String.format(activity.getString(R.string.login_failed), LoginController.getInstance().getErrorMessage()), "OK", (View.OnClickListener) null);
        dialog.setConfirmListener(new DismissClickListener(dialog));
    }

    public static void checkAccountLimit(final BaseActivity activity, final LoginWay loginWay) {
        // A null login way skips every dialog and leaves the activity open.
        if (loginWay != null) {
            if (AccountStore.getInstance().getAccountCount() >= AccountStore.maxAccounts &&
                    !AccountStore.getInstance().isAccountLimitShown()) {
                AlertDialog dialog = DialogUtils.showUpdateDialogWithActivityRes(R.string.title_tip, 
                        R.string.account_number_limit, R.string.i_know, null);
                dialog.setConfirmListener(new AccountLimitClickListener(dialog, activity, loginWay));
                // The notice cannot be cancelled and is marked shown as soon as it is displayed,
                // so later checks go straight to showReportHint.
                dialog.setCancelable(false);
                AccountStore.getInstance().markAccountLimitShown();
            }  else {
                showReportHint(activity, loginWay);
            }
        }
        
    }

    static void showReportHint(BaseActivity activity, LoginWay loginWay) {
        if (LoginController.getInstance().getStatus() == 2) {
            AlertDialog dialog = AlertDialog.newInstance(activity.getString(R.string.warning), activity.getString(R.string.report_hint), activity.getString(R.string.ok), activity.getString(R.string.cancel));
            dialog.setCancelable(false);
            dialog.setConfirmListener(new ReportHintClickListener(dialog, activity));
            dialog.show(activity.getSupportFragmentManager(), null);
        } else {
            //回到主界面
            ActivityStackManager.getInstance().returnToMain();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
