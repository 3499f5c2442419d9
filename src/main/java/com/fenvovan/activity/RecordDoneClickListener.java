package com.fenvovan.activity;

import android.view.View;

class RecordDoneClickListener implements View.OnClickListener {
    final RecordConfirmClickListener owner;

    RecordDoneClickListener(RecordConfirmClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Done closes the dialog, then stops the take with action 3 (hand it to the edit screen).
        owner.activity.dismissAlertDialog();
        owner.activity.stopRecording(3);
    }
}
