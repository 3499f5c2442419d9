/*
 * Dialog button handler that closes the singing screen's alert and then stops recording with code
 * 4.
 */
package com.fenvovan.activity;

import android.view.View;

class SingSongRecordClickListener implements View.OnClickListener {
    final SingSongActivity singSongActivity;

    SingSongRecordClickListener(SingSongActivity activity) {
        this.singSongActivity = activity;
    }

    @Override
    public void onClick(View view) {
        this.singSongActivity.dismissAlertDialog();
        // The dialog is closed first, before recording stops.
        this.singSongActivity.stopRecording(4);
    }
}
