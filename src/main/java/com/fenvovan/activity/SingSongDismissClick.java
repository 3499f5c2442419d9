/*
 * Closes the settings panel and sets the recorder's reverb from the panel's visibility as read
 * before dismissing: reverb is enabled only when the panel was already GONE.
 */
package com.fenvovan.activity;

import android.view.View;

class SingSongDismissClick implements View.OnClickListener {
    final SingSongActivity activity;

    SingSongDismissClick(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean settingChanged = (activity.settingFragment.getViewVisibility() == View.GONE);
        activity.settingFragment.dismiss();
        if (activity.recorder != null) {
            activity.recorder.setReverbEnabled(settingChanged);
        }
    }
}
