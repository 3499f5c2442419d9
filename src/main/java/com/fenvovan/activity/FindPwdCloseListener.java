/*
 * Closes the password recovery screen by finishing its activity when the close control is clicked.
 */
package com.fenvovan.activity;

import android.view.View;

class FindPwdCloseListener implements View.OnClickListener {
    final FindPwdActivity activity;

    FindPwdCloseListener(FindPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
