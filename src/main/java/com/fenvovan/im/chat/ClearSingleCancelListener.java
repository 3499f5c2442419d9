/*
 * Cancel button handler of the single-message delete dialog: it only dismisses the dialog, while
 * the owner reference is stored but not read here.
 */
package com.fenvovan.im.chat;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;

class ClearSingleCancelListener implements View.OnClickListener {
    final ItemLongClickListener owner;
    final AlertDialog dialog;

    ClearSingleCancelListener(ItemLongClickListener itemLongClickListener, AlertDialog alertDialog) {
        this.owner = itemLongClickListener;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
