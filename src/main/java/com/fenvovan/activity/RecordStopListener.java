/*
 * Prepared callback that responds only when the prepared player is the activity's recorder: it
 * marks isMvReady and then calls onRecorderStopped.
 */
package com.fenvovan.activity;

import com.obtalin.audio.AudioPlayer;
import com.utils.AppLog;

class RecordStopListener implements AudioPlayer.PreparedListener {
    final SingSongActivity activity;

    RecordStopListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(AudioPlayer player) {
        // Prepared events from any other player are ignored by this reference check.
        if (player == activity.recorder) {
            activity.isMvReady = true;
            AppLog.error(SingSongActivity.TAG, "onRecordStop");
            activity.onRecorderStopped();
        }
    }
}
