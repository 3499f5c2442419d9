/*
 * Cancel-style click handler that only calls the activity's dismissDialog, with no other effect.
 */
package com.fenvovan.activity;

import android.view.View;

class SettingBackupCancelListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingBackupCancelListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
    }
}
