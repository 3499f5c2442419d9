package com.fenvovan.im.adapter;

import android.view.View;

import com.fenvovan.im.widget.AlertDialog2;

class DialogDismissClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final AlertDialog2 dialog;
    final View.OnClickListener listener;

    DialogDismissClickListener(ChatAdapter adapter, AlertDialog2 dialog, View.OnClickListener listener) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        View.OnClickListener listener = this.listener;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
