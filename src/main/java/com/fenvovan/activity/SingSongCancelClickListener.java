/*
 * Cancel button handler for the singing screen's alert dialog; it only dismisses the dialog and
 * leaves the recording state as it is.
 */
package com.fenvovan.activity;

import android.view.View;

class SingSongCancelClickListener implements View.OnClickListener {
    final SingSongActivity singSongActivity;

    SingSongCancelClickListener(SingSongActivity activity) {
        this.singSongActivity = activity;
    }

    @Override
    public void onClick(View view) {
        this.singSongActivity.dismissAlertDialog();
    }
}
