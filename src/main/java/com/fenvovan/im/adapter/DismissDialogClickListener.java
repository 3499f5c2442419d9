/*
 * Closes the given dialog on click and does nothing else, unlike DialogDismissClickListener, which
 * also forwards the click.
 */
package com.fenvovan.im.adapter;

import android.view.View;

import com.fenvovan.im.widget.AlertDialogFragment;

class DismissDialogClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final AlertDialogFragment dialog;

    DismissDialogClickListener(ChatAdapter adapter, AlertDialogFragment dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
