/*
 * Click handler that forwards every click on its view to the activity's submitReset.
 */
package com.fenvovan.activity;

import android.view.View;

class ResetPasswordSubmitClickListener implements View.OnClickListener {
    final ResetPasswordActivity activity;

    ResetPasswordSubmitClickListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitReset();
    }
}
