/*
 * Dismiss listener for a GiftGivingDialog that only writes an error-level log line; the dialog
 * reference it keeps is not used.
 */
package com.fenvovan.dialog;

import android.content.DialogInterface;

import com.utils.AppLog;

class GiftDismissListener implements DialogInterface.OnDismissListener {

    final GiftGivingDialog dialog;

    GiftDismissListener(GiftGivingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AppLog.error("setOnDismissListener-----onDismiss");
    }
}
