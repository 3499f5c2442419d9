/*
 * Forwards the dialog's show event to businessAfterShow on the BaseCustomDialog it was built with,
 * ignoring the DialogInterface argument.
 */
package com.fenvovan.dialog;

import android.content.DialogInterface;

class BaseDialogShowListener implements DialogInterface.OnShowListener {

    final BaseCustomDialog dialog;

    BaseDialogShowListener(BaseCustomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.dialog.businessAfterShow();
    }
}
