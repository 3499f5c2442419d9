/*
 * Dismisses the reset-password activity's alert dialog on click, leaving the activity itself open.
 */
package com.fenvovan.activity;

import android.view.View;

class ResetPasswordErrorCloseListener implements View.OnClickListener {
    final ResetPasswordActivity activity;
    ResetPasswordErrorCloseListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.dismissAlertDialog();
    }
}
