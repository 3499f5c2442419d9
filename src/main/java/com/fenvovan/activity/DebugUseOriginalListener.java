/*
 * Each click flips the cb_use_original check box in DebugActivity and then stores the box's new
 * checked state through AppSettings.setSingMode, so the setting always matches the box.
 */
package com.fenvovan.activity;

import android.view.View;
import android.widget.CheckBox;

import com.fenvovan.AppSettings;
import com.fenvovan.R;

class DebugUseOriginalListener implements View.OnClickListener {
    final DebugActivity activity;

    DebugUseOriginalListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = activity.findCheckBox(R.id.cb_use_original);
        checkBox.setChecked(!checkBox.isChecked());
        AppSettings.getInstance().setSingMode(checkBox.isChecked());
    }
}
