/*
 * Cancels password setup by clearing isFirstSetPwd before finishing, so the flag reads false while
 * the activity closes.
 */
package com.fenvovan.activity;

import android.view.View;

class SetPwdCancelListener implements View.OnClickListener {
    final SetPwdActivity activity;

    SetPwdCancelListener(SetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isFirstSetPwd = false;
        activity.finish();
    }
}
