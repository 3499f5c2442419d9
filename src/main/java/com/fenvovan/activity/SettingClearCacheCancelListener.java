/*
 * Click handler whose sole action is SettingActivity.dismissDialog; it changes no cache or setting
 * state itself.
 */
package com.fenvovan.activity;

import android.view.View;

class SettingClearCacheCancelListener implements View.OnClickListener {
    final SettingActivity activity;

    SettingClearCacheCancelListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
    }
}
