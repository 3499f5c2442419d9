/*
 * Confirm button handler for the alert built by the room-join listener. A click only dismisses
 * that alert.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.im.widget.AlertDialogFragment;

class DismissAlertClickListener implements View.OnClickListener {
    final AlertDialogFragment dialog;

    final JoinRoomClickListener owner;

    DismissAlertClickListener(JoinRoomClickListener listener,AlertDialogFragment dialog) {
        this.owner = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
