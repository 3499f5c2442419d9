/*
 * Stores the new progress as the voice-move setting, then seeks the controller by ten times the
 * change in progress.
 */
package com.fenvovan.ktv.fragments;

import com.fenvovan.AppSettings;
import com.fenvovan.widget.PairListener;

class ProgressChangeListener implements PairListener<Integer, Integer> {
    final KtvLiveFragment outerFragment;

    ProgressChangeListener(KtvLiveFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void accept(Integer oldProgress, Integer newProgress) {
        AppSettings.getInstance().setVoiceMove(newProgress);
        // seek
        if (outerFragment.ktvController != null) {
            // For example, progress going from 30 to 35 gives (5 * 1000) / 100 = 50. A decrease
            // gives a negative delta.
            int delta = (newProgress - oldProgress) * 1000 / 100;
            if (outerFragment.ktvController != null) {
                outerFragment.ktvController.seekTo(delta);
            }
        }
    }
}
