package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.im.widget.AlertDialog2;

class DismissAlertClickListener implements View.OnClickListener {
    final AlertDialog2 dialog;

    final JoinRoomClickListener owner;

    DismissAlertClickListener(JoinRoomClickListener listener,AlertDialog2 dialog) {
        this.owner = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
