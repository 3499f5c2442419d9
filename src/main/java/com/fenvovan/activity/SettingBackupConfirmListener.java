/*
 * Confirm-button handler that hands the click to SettingActivity's backup; its cancel counterpart
 * only dismisses the dialog.
 */
package com.fenvovan.activity;

import android.view.View;

class SettingBackupConfirmListener implements View.OnClickListener {
    /**
     * Every click acts through this one activity reference.
     */
    final SettingActivity activity;

    SettingBackupConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes the dialog first, then starts backupData.
        activity.dismissDialog();
        activity.backupData();
    }
}
