/*
 * Handles the play button of the singing screen. It hides both skip-ending buttons. Outside MV
 * mode, and only when a recorder exists, it moves recording to the end of the backing track and
 * resumes video playback.
 */
package com.fenvovan.activity;

import android.view.View;

import com.obtalin.audio.AudioConfig;

class SingSongPlayClickListener implements View.OnClickListener {
    final SingSongActivity activity;

    SingSongPlayClickListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.skipEndingButton.setVisibility(View.GONE);
        activity.skipEnding2Button.setVisibility(View.GONE);
        if (activity.recordType != SingSongActivity.RecordType.MV) {
            if (activity.recorder != null) {
                if (activity.musicPlayer != null) {
                    AudioConfig audioConfig = activity.musicPlayer.getInfo();
                    if (audioConfig != null) {
                        // The track duration is divided by 1000 for recorder.seekTo and by 1000
                        // again for recordDurationSec. For example, 215,000,000 gives 215,000 and
                        // then 215 seconds.
                        int newPos = (int) (audioConfig.durationUs / 1000L);
                        // A zero or negative result leaves the recorder and the music player
                        // untouched.
                        if (newPos > 0) {
                            activity.isRecordStarted = true;
                            activity.recorder.seekTo(newPos);
                            activity.recordDurationSec = newPos / 1000;
                            activity.musicPlayer.stop();
                        }
                    }
                }
                // The video player resumes only inside the recorder check, and it first seeks to
                // its pending position when that is positive.
                if (activity.mtvPlayer != null) {
                    int pendingPos = activity.mtvPlayer.getPendingPosition();
                    if (pendingPos > 0) {
                        activity.mtvPlayer.seekTo(pendingPos);
                    }
                    activity.mtvPlayer.play();
                }
            }
        }
    }
}
