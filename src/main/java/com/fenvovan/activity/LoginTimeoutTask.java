/*
 * Runs when a login takes too long. It cancels the login, closes the loading dialog if one is
 * shown, and shows a timeout toast.
 */
package com.fenvovan.activity;

import android.support.v4.app.DialogFragment;
import android.view.Gravity;

import com.fenvovan.R;
import com.fenvovan.controller.LoginController;
import com.fenvovan.util.ToastUtil;

class LoginTimeoutTask implements Runnable {
    final RcLoginActivity activity;

    LoginTimeoutTask(RcLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LoginController.getInstance().cancelLogin();
        DialogFragment loadingDialog = activity.loadingDialog;
        if (loadingDialog != null) {
            // Dismissing while allowing state loss keeps this from failing if it runs after the
            // activity has saved its state.
            loadingDialog.dismissAllowingStateLoss();
        }
        // The field is cleared so later code sees no open dialog.
        activity.loadingDialog = null;
        ToastUtil.showShort(R.string.login_timeout, Gravity.CENTER);
    }

}
