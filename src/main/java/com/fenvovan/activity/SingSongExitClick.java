/*
 * Confirm button of the leave-recording dialog: it closes the dialog, then stops recording with
 * code 2.
 */
package com.fenvovan.activity;

import android.view.View;

class SingSongExitClick implements View.OnClickListener {
    final SingSongBackClick owner;

    SingSongExitClick(SingSongBackClick owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.activity.dismissAlertDialog();
        owner.activity.stopRecording(2);
    }
}
