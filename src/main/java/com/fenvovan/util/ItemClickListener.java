/*
 * DialogInterface click handler that dismisses the dialog, then calls
 * DialogHelper.requestPermissionsNow for the callback's activity with the stored permission names.
 * The which value fixed at construction, not the index passed to onClick, goes to that request.
 */
package com.fenvovan.util;

import android.content.DialogInterface;

class ItemClickListener implements DialogInterface.OnClickListener {
    final DialogHelper.PermissionDialogCallback callback;
    final String[] items;
    final int which;

    ItemClickListener(DialogHelper.PermissionDialogCallback permissionDialogCallback, String[] items, int which) {
        this.callback = permissionDialogCallback;
        this.items = items;
        this.which = which;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        DialogHelper.requestPermissionsNow(this.callback.activity, this.items, this.which);
    }
}
