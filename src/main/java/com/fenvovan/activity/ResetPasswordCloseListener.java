/*
 * Finishes the reset-password activity when the attached view is clicked, closing that screen.
 */
package com.fenvovan.activity;

import android.view.View;

class ResetPasswordCloseListener implements View.OnClickListener {
    final ResetPasswordActivity activity;
    ResetPasswordCloseListener(ResetPasswordActivity acivity) {
        this.activity = acivity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
