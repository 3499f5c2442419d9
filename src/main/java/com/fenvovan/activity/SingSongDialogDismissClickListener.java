/*
 * Closes the singing screen's alert dialog only; the cancel-record listener does the same, then
 * stops recording with 1.
 */
package com.fenvovan.activity;

import android.view.View;

class SingSongDialogDismissClickListener implements View.OnClickListener {

    final SingSongActivity activity;

    SingSongDialogDismissClickListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissAlertDialog();
    }
}
