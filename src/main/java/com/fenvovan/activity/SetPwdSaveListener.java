/*
 * Handles the password screen's save button by passing the click to the activity's checkUserState.
 */
package com.fenvovan.activity;

import android.view.View;

class SetPwdSaveListener implements View.OnClickListener {
    final SetPwdActivity activity;

    SetPwdSaveListener(SetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkUserState();
    }
}
