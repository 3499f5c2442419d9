/*
 * Confirm-button handler for the Wi-Fi prompt in NetworkUtils.showWifiPrompt: it brings up the
 * FlowSetting screen through ActivityStackManager, then closes the dialog.
 */
package com.fenvovan.util;

import android.view.View;

import com.fenvovan.activity.FlowSetting;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.dialog.AlertDialog;

final class FlowSettingClickListener implements View.OnClickListener {

    final AlertDialog dialog;


    FlowSettingClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ActivityStackManager.startTopActivityOfClass(FlowSetting.class);
        dialog.dismiss();
    }
}
