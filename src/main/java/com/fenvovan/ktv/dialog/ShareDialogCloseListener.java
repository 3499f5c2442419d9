package com.fenvovan.ktv.dialog;

import android.view.View;

/**
 * Confirms the report question: closes it and sends the room report.
 */
class ShareDialogCloseListener implements View.OnClickListener {
    final KtvShareCompatDialog dialog;

    ShareDialogCloseListener(KtvShareCompatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.dialog != null) {
            dialog.dialog.dismissAllowingStateLoss();
        }
        dialog.sendFeedback();
    }
}
