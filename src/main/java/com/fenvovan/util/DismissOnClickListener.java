package com.fenvovan.util;

import android.view.View;

import com.fenvovan.im.widget.AlertDialog2;

/**
 * Only closes the dialog. The stored callback is not used in onClick.
 */
class DismissOnClickListener implements View.OnClickListener {
    final DialogHelper.PermissionDialogCallback callback;
    final AlertDialog2 dialog;

    DismissOnClickListener(DialogHelper.PermissionDialogCallback permissionDialogCallback, AlertDialog2 dialog) {
        this.callback = permissionDialogCallback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
