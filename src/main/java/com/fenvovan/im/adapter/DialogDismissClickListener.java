/*
 * Dismisses a dialog and then forwards the click to an optional wrapped listener, so one dialog
 * button can both close the dialog and run its action.
 */
package com.fenvovan.im.adapter;

import android.view.View;

import com.fenvovan.im.widget.AlertDialogFragment;

class DialogDismissClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final AlertDialogFragment dialog;
    final View.OnClickListener listener;

    DialogDismissClickListener(ChatAdapter adapter, AlertDialogFragment dialog, View.OnClickListener listener) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the wrapped action runs after the dialog is closed; with a null
        // listener, only the dismissal happens.
        this.dialog.dismiss();
        View.OnClickListener listener = this.listener;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
