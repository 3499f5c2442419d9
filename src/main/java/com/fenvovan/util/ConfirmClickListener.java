/*
 * Click handler for a permission dialog's confirm button: it dismisses the AlertDialogFragment
 * first, then opens the app settings screen through DialogHelper.openAppSettings for the
 * callback's activity.
 */
package com.fenvovan.util;

import android.view.View;

import com.fenvovan.im.widget.AlertDialogFragment;

class ConfirmClickListener implements View.OnClickListener {
    final DialogHelper.PermissionDialogCallback callback;
    final AlertDialogFragment dialog;

    ConfirmClickListener(DialogHelper.PermissionDialogCallback permissionDialogCallback, AlertDialogFragment dialog) {
        this.callback = permissionDialogCallback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        DialogHelper.openAppSettings(this.callback.activity);
    }
}
