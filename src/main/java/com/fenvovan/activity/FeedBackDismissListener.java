/*
 * Handles a click that closes the feedback loading dialog. It sends the pending commit request
 * once and then dismisses the dialog.
 */
package com.fenvovan.activity;

import android.view.View;

import app.task.HttpJsonTask;

class FeedBackDismissListener implements View.OnClickListener {
    final FeedBackActivity activity;

    FeedBackDismissListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HttpJsonTask task = activity.commitRequest;
        // The field is cleared before send, so a repeated click finds null and cannot send the
        // same request twice.
        if (task != null) {
            activity.commitRequest = null;
            task.send();
        }

        // The dialog reference is nulled after dismiss, so later clicks skip it.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
    }
}
