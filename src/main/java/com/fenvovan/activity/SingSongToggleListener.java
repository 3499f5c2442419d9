/*
 * Opens or dismisses the setting panel of SingSongActivity on each click, and keeps the recorder's
 * reverb flag in step with it: reverb is on while the panel is shown and off once it is dismissed.
 */
package com.fenvovan.activity;

import android.view.View;

class SingSongToggleListener implements View.OnClickListener {
    final SingSongActivity activity;

    SingSongToggleListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The new state is the opposite of the current one: GONE becomes VISIBLE, and any other
        // visibility, INVISIBLE included, becomes GONE.
        int visibility = (
                activity.settingFragment.getViewVisibility()
                        == View.GONE
        ) ? View.VISIBLE : View.GONE;

        if (visibility == View.VISIBLE) {
            activity.settingFragment.showPanel();
        } else {
            activity.settingFragment.dismiss();
        }

        // Without a recorder, only the panel changes.
        if (activity.recorder != null) {
            activity.recorder.setReverbEnabled(visibility == View.VISIBLE);
        }
    }
}
