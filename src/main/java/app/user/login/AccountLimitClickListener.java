/*
 * Confirm handler for the account-limit dialog: it dismisses the dialog if there is one, then
 * continues the post-login flow through LoginResultDialogs.showReportHint with the stored activity
 * and login way.
 */
package app.user.login;

import android.view.View;

import com.fenvovan.activity.BaseActivity;
import com.fenvovan.dialog.AlertDialog;

final class AccountLimitClickListener implements View.OnClickListener {

    final AlertDialog dialog;
    final BaseActivity activity;
    final LoginWay loginWay;

    AccountLimitClickListener(AlertDialog dialog, BaseActivity activity, LoginWay loginWay) {
        this.dialog = dialog;
        this.activity = activity;
        this.loginWay = loginWay;
    }

    @Override
    public void onClick(View v) {
        if (null != dialog) dialog.dismiss();
        LoginResultDialogs.showReportHint(activity, loginWay);
    }
}
