/*
 * Click handler for a dialog's positive button: it dismisses the dialog first, then passes the
 * click on to the builder's positiveListener if one was set.
 */
package com.fenvovan.util;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;

class DialogPositiveClickListener implements View.OnClickListener {

    final DialogUtils.DialogBuilder builder;
    final AlertDialog dialog;


    DialogPositiveClickListener(DialogUtils.DialogBuilder builder, AlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // dismissAllowingStateLoss does not throw when the host has already saved its state.
        dialog.dismissAllowingStateLoss();
        if (builder.positiveListener != null) {
            builder.positiveListener.onClick(v);
        }
    }
}
