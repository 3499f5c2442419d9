/*
 * Forwards recorder info code 800 to the max-duration listener given at construction; every other
 * info code is ignored.
 */
package com.fenvovan.im.utils;

import android.media.MediaRecorder;

final class RecordInfoListener implements MediaRecorder.OnInfoListener {
    final VoiceRecorder.MaxDurationListener listener;

    RecordInfoListener(VoiceRecorder.MaxDurationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        if (what == 800) {
            listener.onMaxDuration();
        }
    }
}
