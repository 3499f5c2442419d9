/*
 * Click handler on the debug screen that flips the RTT statistics checkbox and saves its new state
 * through setKtvSendStatistics.
 */
package com.fenvovan.activity;

import android.view.View;
import android.widget.CheckBox;

import com.fenvovan.AppSettings;
import com.fenvovan.R;

class DebugRttToggleListener implements View.OnClickListener {
    final DebugActivity debugActivity;

    DebugRttToggleListener(DebugActivity activity) {
        this.debugActivity = activity;
    }

    @Override
    public void onClick(View view) {
        CheckBox checkBox = this.debugActivity.findCheckBox(R.id.cb_show_rtt_statistics);
        checkBox.setChecked(!checkBox.isChecked());
        // The value is read after the flip, so the setting and the checkbox stay in step.
        AppSettings.getInstance().setKtvSendStatistics(checkBox.isChecked());
    }
}
