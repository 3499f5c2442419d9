/*
 * Dialog-level dismiss listener set in SongHelpDialog.onResume; it forwards the dismiss to the
 * dialog's HelpDismissListener when one is set.
 */
package com.fenvovan.dialog;

import android.content.DialogInterface;

class SongHelpDismissListener implements DialogInterface.OnDismissListener {
    final SongHelpDialog dialog;

    SongHelpDismissListener(SongHelpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (dialog.dismissListener != null)
            dialog.dismissListener.onDismiss();
    }
}
