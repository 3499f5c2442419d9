/*
 * Confirm click for a RedEnvelopesDialog: hides the soft keyboard for the clicked view, then
 * dismisses the dialog.
 */
package com.fenvovan.dialog;

import android.view.View;

class RedEnvelopeConfirmListener implements View.OnClickListener {

    final RedEnvelopesDialog dialog;

    RedEnvelopeConfirmListener(RedEnvelopesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.hideKeyboard(v);
        dialog.dismiss();
    }
}
