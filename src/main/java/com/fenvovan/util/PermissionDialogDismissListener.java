/*
 * DialogInterface click handler that only dismisses the dialog it is called for. Unlike
 * ItemClickListener, it requests no permissions afterwards.
 */
package com.fenvovan.util;

import android.content.DialogInterface;

class PermissionDialogDismissListener implements DialogInterface.OnClickListener {
    final DialogHelper.PermissionDialogCallback callback;

    PermissionDialogDismissListener(DialogHelper.PermissionDialogCallback permissionDialogCallback) {
        this.callback = permissionDialogCallback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
