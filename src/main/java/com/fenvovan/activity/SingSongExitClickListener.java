/*
 * Leaves the singing screen from the exit button, dismissing the activity's alert dialog before
 * finishing.
 */
package com.fenvovan.activity;

import android.view.View;

class SingSongExitClickListener implements View.OnClickListener {
    final SingSongActivity activity;

    SingSongExitClickListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissAlertDialog();
        activity.finish();
    }
}
