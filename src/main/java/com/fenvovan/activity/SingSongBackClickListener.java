/*
 * Leaves the singing screen from the back button, dismissing the activity's alert dialog before
 * finishing.
 */
package com.fenvovan.activity;

import android.view.View;

class SingSongBackClickListener implements View.OnClickListener {
    final SingSongActivity activity;

    SingSongBackClickListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissAlertDialog();
        activity.finish();
    }
}
