/*
 * Click handler whose only action is to hide the soft keyboard through the RedEnvelopesDialog, for
 * the clicked view.
 */
package com.fenvovan.dialog;

import android.view.View;

class RedEnvelopeClickListener implements View.OnClickListener {

    final RedEnvelopesDialog dialog;

    RedEnvelopeClickListener(RedEnvelopesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.hideKeyboard(v);
    }
}
