/*
 * Cancel button handler. It closes the given AlertDialog with dismissAllowingStateLoss, so closing
 * still works after the activity state is saved, and changes nothing else.
 */
package com.fenvovan.ktv;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;

class CancelClickListener implements View.OnClickListener {
    //引用KtvRoomEditActivity
    final KtvRoomEditActivity activity;
    final AlertDialog dialog;

    CancelClickListener(KtvRoomEditActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissAllowingStateLoss();
    }
}
