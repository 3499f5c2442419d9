/*
 * Audio focus listener for the singing screen. Its callback is empty, so every focus change is
 * ignored.
 */
package com.fenvovan.activity;

import android.media.AudioManager;

class SingSongAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final SingSongActivity activity;

    SingSongAudioFocusListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }
}
