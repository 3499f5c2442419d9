package com.fenvovan.activity;

import com.obtalin.audio.AudioMixer;
import com.utils.AppLog;

class SingSongPlayerListener implements AudioMixer.CompleteListener {
    final SingSongActivity singSongActivity;

    SingSongPlayerListener(SingSongActivity activity) {
        this.singSongActivity = activity;
    }

    /**
     * Acts only in MV recording with a video recorder: starts it from 0 with the activity's
     * offset and MV setting, then attaches recorder.
     */
    @Override
    public void onComplete() {
        if (this.singSongActivity.recordType == SingSongActivity.RecordType.MV && this.singSongActivity.videoRecorder != null) {
            AppLog.error(SingSongActivity.TAG, "initMusic, path:" + String.valueOf(this.singSongActivity.recordType));
            this.singSongActivity.videoRecorder.startRecording(0, this.singSongActivity.videoOffset, this.singSongActivity.useMvVideo);
            this.singSongActivity.videoRecorder.setAudioSource(this.singSongActivity.recorder);
        }

    }
}
