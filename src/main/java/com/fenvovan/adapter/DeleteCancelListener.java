/*
 * Closes the delete confirmation dialog without deleting anything.
 */
package com.fenvovan.adapter;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;

class DeleteCancelListener implements View.OnClickListener {
    final SongLongClickListener parent;
    final AlertDialog dialog;

    DeleteCancelListener(SongLongClickListener parent, AlertDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Allowing state loss lets the dialog close even after the activity has saved its state.
        dialog.dismissAllowingStateLoss();
    }
}
