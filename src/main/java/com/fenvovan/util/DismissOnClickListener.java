/*
 * Click handler for a permission dialog button that only dismisses the AlertDialogFragment. Unlike
 * ConfirmClickListener, it does not go on to open the app settings.
 */
package com.fenvovan.util;

import android.view.View;

import com.fenvovan.im.widget.AlertDialogFragment;

class DismissOnClickListener implements View.OnClickListener {
    final DialogHelper.PermissionDialogCallback callback;
    final AlertDialogFragment dialog;

    DismissOnClickListener(DialogHelper.PermissionDialogCallback permissionDialogCallback, AlertDialogFragment dialog) {
        this.callback = permissionDialogCallback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
