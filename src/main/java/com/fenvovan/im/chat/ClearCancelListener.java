/*
 * Cancel button handler of the clear-all dialog: it only dismisses the dialog and leaves the
 * messages untouched, while the owner reference is stored but not read here.
 */
package com.fenvovan.im.chat;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;

class ClearCancelListener implements View.OnClickListener {
    final ClearAllClickListener owner;
    final AlertDialog dialog;

    ClearCancelListener(ClearAllClickListener clearAllClickListener, AlertDialog alertDialog) {
        this.owner = clearAllClickListener;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
