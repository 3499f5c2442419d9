/*
 * Reads and clears the updateDialog and updateInfo fields of the ConnectionManager it was given,
 * so it depends on VersionCheckTask having stored updateInfo before the dialog was shown.
 */
package com.fenvovan;

import android.view.View;

/**
 * The update dialog's confirm button: closes the dialog and downloads the new version.
 */
class UpdateDialogClickListener implements View.OnClickListener {
    final ConnectionManager updateDownloader;

    UpdateDialogClickListener(ConnectionManager updateDownloader) {
        this.updateDownloader = updateDownloader;
    }

    @Override
    public void onClick(View v) {
        if (updateDownloader.updateDialog != null) {
            // dismissAllowingStateLoss still closes the dialog when the activity's state has
            // already been saved.
            updateDownloader.updateDialog.dismissAllowingStateLoss();
            updateDownloader.updateDialog = null;
        }
        ConnectionManager.DownloadInfo2 info = updateDownloader.updateInfo;
        // With no stored update info, the click only closes the dialog.
        if (info != null) {
            updateDownloader.startDownload(info.url, info.md5, info.description);
        }
    }
}
