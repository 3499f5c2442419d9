package com.fenvovan.activity;

import android.view.View;

/**
 * Dismisses the alert dialog only; the screen stays open.
 */
class ResetPasswordClickListener2 implements View.OnClickListener {
    final ResetPasswordActivity activity;
    ResetPasswordClickListener2(ResetPasswordActivity acivity) {
        this.activity = acivity;
    }
    @Override
    public void onClick(View v) {
        activity.dismissAlertDialog();
    }
}
