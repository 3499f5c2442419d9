/*
 * Polls the recorder's volume every 200 ms for as long as VoiceRecorder.recording stays set, and
 * reports a level from 1 to 7 to any registered amplitude listener.
 */
package com.fenvovan.im.utils;

import android.os.Handler;
import android.os.Message;

final class AmplitudeHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        if (VoiceRecorder.recording) {
            if (VoiceRecorder.amplitudeListener != null) {
                VoiceRecorder.amplitudeListener.onAmplitude(VoiceRecorder.getVolumeLevel(7));
            }
            sendEmptyMessageDelayed(0, 200L);
        }
    }
}
