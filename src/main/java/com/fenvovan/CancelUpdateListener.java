/*
 * Dismisses the update dialog held by the shared ConnectionManager when clicked and clears that
 * reference so showUpdateDialog can build a new one, then passes the cancel_update text and the
 * tag "UpdateDownloader" to UserSession.checkUserIdSet.
 */
package com.fenvovan;

import android.view.View;

import com.fenvovan.api.UserSession;

class CancelUpdateListener implements View.OnClickListener {
    final ConnectionManager updateDownloader;

    CancelUpdateListener(ConnectionManager updateDownloader) {
        this.updateDownloader = updateDownloader;
    }

    @Override
    public void onClick(View v) {
        if (updateDownloader.updateDialog != null) {
            updateDownloader.updateDialog.dismissAllowingStateLoss();
            updateDownloader.updateDialog = null;
        }
        UserSession.checkUserIdSet(AppApplication.getInstance().getString(R.string.cancel_update), "UpdateDownloader");
    }
}
