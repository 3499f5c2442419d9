/*
 * Declines the report question by closing it, without sending a report and without closing the
 * share dialog itself.
 */
package com.fenvovan.ktv.dialog;

import android.view.View;

/**
 * Declines the report question.
 */
class ShareDialogCancelListener implements View.OnClickListener {
    final KtvShareCompatDialog dialog;

    ShareDialogCancelListener(KtvShareCompatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The question may not have been shown, so the field can be null.
        if (dialog.dialog != null) {
            dialog.dialog.dismissAllowingStateLoss();
        }
    }
}
