/*
 * Confirm-button handler for the clear-cache dialog, paired with a cancel listener that only
 * dismisses; the work itself lives in SettingActivity.clearData.
 */
package com.fenvovan.activity;

import android.view.View;

class SettingClearCacheConfirmListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingClearCacheConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes the settings dialog first, then clears data.
        activity.dismissDialog();
        activity.clearData();
    }
}
