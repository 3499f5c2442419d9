/*
 * Cancel button of the leave-recording dialog: it closes the dialog and does nothing else.
 */
package com.fenvovan.activity;

import android.view.View;

class SingSongCancelDialogClick implements View.OnClickListener {
    final SingSongBackClick owner;

    SingSongCancelDialogClick(SingSongBackClick owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.activity.dismissAlertDialog();
    }
}
