package com.fenvovan.activity;

import android.view.View;

/**
 * Forwards the click to toggleOriginalMode on the activity.
 */
class SingSongClickListener implements View.OnClickListener {

    final SingSongActivity activity;

    SingSongClickListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleOriginalMode();
    }
}
