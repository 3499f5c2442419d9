/*
 * Forwards a click to SingSongActivity.toggleOriginalMode, ignoring which view was clicked.
 */
package com.fenvovan.activity;

import android.view.View;

class SingSongOriginalModeClickListener implements View.OnClickListener {

    final SingSongActivity activity;

    SingSongOriginalModeClickListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleOriginalMode();
    }
}
