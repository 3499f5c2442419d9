package com.fenvovan.activity;

import android.view.View;

/**
 * Watches the video view in video mode. After a layout change the panel height is worked out
 * again 300 ms later, once the settings view has its new position too.
 */
class SongEditLayoutChangeListener implements View.OnLayoutChangeListener {
    final SongEditActivity activity;

    SongEditLayoutChangeListener(SongEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        activity.videoView.postDelayed(new PanelHeightUpdater(this), 300);
    }
}
