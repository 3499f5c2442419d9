/*
 * Click handler on the debug screen that flips the AAC checkbox and stores its new state in
 * AppSettings.
 */
package com.fenvovan.activity;

import android.view.View;
import android.widget.CheckBox;

import com.fenvovan.AppSettings;
import com.fenvovan.R;

class DebugAacToggleListener implements View.OnClickListener {
    final DebugActivity debugActivity;

    DebugAacToggleListener(DebugActivity activity) {
        this.debugActivity = activity;
    }

    @Override
    public void onClick(View view) {
        CheckBox checkBox = this.debugActivity.findCheckBox(R.id.cb_use_aac);
        checkBox.setChecked(!checkBox.isChecked());
        // Reads the box after the flip, so the stored flag always matches what is shown.
        AppSettings.getInstance().setEnableAac(checkBox.isChecked());
    }
}
