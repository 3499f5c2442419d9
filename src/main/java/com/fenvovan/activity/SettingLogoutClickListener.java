/*
 * Handles the confirm button of the settings screen's alert dialog. The click dismisses the dialog
 * first and then runs the activity's clearCache.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;

class SettingLogoutClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final AlertDialog dialog;

    SettingLogoutClickListener(SettingActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.clearCache();
    }
}
