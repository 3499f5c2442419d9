/*
 * Click handler that dismisses the upload service's dialog, if one is shown, and clears the field
 * so later null checks see no dialog.
 */
package com.fenvovan.service;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {

    final UploadService service;

    DialogDismissListener(UploadService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        if (service.dialog != null) {
            service.dialog.dismiss();
            service.dialog = null;
        }
    }

}
