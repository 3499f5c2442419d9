/*
 * onAudioFocusChange has an empty body, so audio focus changes have no effect on the live
 * activity.
 */
package com.fenvovan.ktv;

import android.media.AudioManager;

class KtvLiveAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final KtvLiveActivity activity;
    KtvLiveAudioFocusListener(KtvLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }
}
