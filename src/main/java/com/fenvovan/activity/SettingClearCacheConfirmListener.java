package com.fenvovan.activity;

import android.view.View;

class SettingRefreshClickListener2 implements View.OnClickListener {
    final SettingActivity activity;

    SettingRefreshClickListener2(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes the settings dialog first, then clears data.
        activity.dismissDialog();
        activity.clearData();
    }
}
