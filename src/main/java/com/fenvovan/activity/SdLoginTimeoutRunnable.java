/*
 * Runs when a login takes too long. It cancels the pending login in LoginController, closes and
 * clears the activity's loading dialog, then shows a centred timeout toast.
 */
package com.fenvovan.activity;

import android.view.Gravity;

import com.fenvovan.R;
import com.fenvovan.controller.LoginController;
import com.fenvovan.util.ToastUtil;

class SdLoginTimeoutRunnable implements Runnable {
    final SdLoginActivity activity;

    SdLoginTimeoutRunnable(SdLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LoginController.getInstance().cancelLogin();
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismissAllowingStateLoss();
        }
        // The field is cleared even when it was already null, so a non-null loadingDialog means a
        // dialog is still open.
        activity.loadingDialog = null;
        ToastUtil.showShort(R.string.login_timeout, Gravity.CENTER);
    }
}
