/*
 * Closes the whole room share dialog when its cancel button is tapped, with nothing else done.
 */
package com.fenvovan.ktv.dialog;

import android.view.View;

/**
 * The cancel button of the room menu.
 */
class ShareDialogDismissListener implements View.OnClickListener {
    final KtvShareCompatDialog dialog;

    ShareDialogDismissListener(KtvShareCompatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
