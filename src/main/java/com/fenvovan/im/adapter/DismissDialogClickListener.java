package com.fenvovan.im.adapter;

import android.view.View;

import com.fenvovan.im.widget.AlertDialog2;

class DismissDialogClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final AlertDialog2 dialog;

    DismissDialogClickListener(ChatAdapter adapter, AlertDialog2 dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
