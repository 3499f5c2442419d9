/*
 * Skips the song's prelude. If the end of the prelude is more than two seconds ahead, the
 * recorder, music player, MTV player and both pitch views are moved there and the activity's
 * duration counters are advanced. The skip buttons are hidden in every case.
 */
package com.fenvovan.activity;

import android.view.View;

class SingSongPreludeClickListener implements View.OnClickListener {
    final SingSongActivity activity;

    SingSongPreludeClickListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        long tag = System.currentTimeMillis();
        int preludeSeconds = activity.lyricView.getPreludeSeconds();
        // A negative duration is clamped to 0 before the gap is measured.
        activity.recordDurationSec = activity.recordDurationSec < 0 ? 0
                : activity.recordDurationSec;
        // Example: prelude 12 s and recordDurationSec 4 give a delta of 8, which is more than 2.
        // Everything seeks to 12 s (12000 ms for the views and players that take milliseconds),
        // and recordDurationSec becomes 12. A delta of 2 or less only hides the buttons.
        int delta = preludeSeconds - activity.recordDurationSec;
        if (delta > 2) {
            activity.showSkipLoading();
            if (activity.recorder != null) {
                activity.recorder.setStartPosition(preludeSeconds);
            }
            if (activity.musicPlayer != null) {
                activity.musicPlayer.seekToSeconds(preludeSeconds);
            }

            if (activity.mtvPlayer != null) {
                activity.mtvPlayer.seekTo(preludeSeconds * 1000);
            }

            activity.pitchView.seekTo(preludeSeconds * 1000);
            activity.pitchView2.seekTo(preludeSeconds * 1000);
            activity.recordDurationSec += delta;
            // elapsedTicks is set to the skipped seconds, not added to them.
            activity.elapsedTicks = delta;
        }

        activity.skipPreludeButton.setVisibility(View.GONE);
        activity.skipPrelude2Button.setVisibility(View.GONE);
    }
}
