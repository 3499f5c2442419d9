/*
 * Sizes the sliding panel from the audio settings fragment's view. It waits until that view exists
 * and its top differs from the video view's bottom.
 */
package com.fenvovan.activity;

import android.view.View;

class PanelHeightUpdater implements Runnable {
    final SongEditLayoutChangeListener activity;

    PanelHeightUpdater(SongEditLayoutChangeListener activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        View view = activity.activity.audioSettingFragment.getView();
        if (view == null){
            return;
        }
        // Delta is how far the video's bottom reaches past the settings view's top. With a view
        // height of 600, a video bottom of 500 and a view top of 400, delta is 100, and video mode
        // sets a height of 500.
        int delta = activity.activity.videoView.getBottom() - (view == null? 0: view.getTop());
        if (delta == 0){
            return;
        }
        if (activity.activity.isVideoMode){
            activity.activity.slidingPanel.setPanelHeight(activity.activity.audioSettingFragment.getView().getHeight()-delta);
        }else {
            activity.activity.slidingPanel.setPanelHeight(activity.activity.audioSettingFragment.getView().getHeight());
        }
    }

}
