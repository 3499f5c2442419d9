/*
 * The dialog's Cancel button, which only closes the alert dialog the activity holds.
 */
package com.fenvovan.activity;

import android.view.View;

class SingSongCancelListener implements View.OnClickListener {
    final RecordConfirmClickListener activity;

    SingSongCancelListener(RecordConfirmClickListener activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.activity.dismissAlertDialog();
    }

}
