package com.fenvovan.util;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog; the stored callback is never read here.
 */
class DismissClickListener2 implements DialogInterface.OnClickListener {
    final DialogHelper.PermissionDialogCallback builder;

    DismissClickListener2(DialogHelper.PermissionDialogCallback permissionDialogCallback) {
        this.builder = permissionDialogCallback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
