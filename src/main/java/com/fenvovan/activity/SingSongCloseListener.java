/*
 * Finishes the sing-song activity when the attached close view is clicked.
 */
package com.fenvovan.activity;

import android.view.View;

class SingSongCloseListener implements View.OnClickListener {
    final SingSongActivity activity;
    SingSongCloseListener(SingSongActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
