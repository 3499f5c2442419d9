/*
 * Button handler that only closes its dialog, using the plain state-checked dismiss.
 */
package com.fenvovan.util;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;

final class DismissClickListener implements View.OnClickListener {

    final AlertDialog dialog;


    DismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
