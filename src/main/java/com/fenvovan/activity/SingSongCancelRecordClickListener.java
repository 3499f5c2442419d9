/*
 * Click handler that first dismisses the activity's alert dialog and then stops recording, passing
 * the argument 1 to stopRecording.
 */
package com.fenvovan.activity;

import android.view.View;

class SingSongCancelRecordClickListener implements View.OnClickListener {

    final SingSongActivity activity;
    SingSongCancelRecordClickListener(SingSongActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.dismissAlertDialog();
        this.activity.stopRecording(1);
    }
}
