/*
 * Toggles playback through playWhenReady and swaps the button icon: pausing shows the play icon,
 * resuming shows the pause icon.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.R;

class PlayerVideoPlayPauseListener implements View.OnClickListener {
    final PlayerVideoActivity activity;

    PlayerVideoPlayPauseListener(PlayerVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.player.getPlayWhenReady()) {
            this.activity.player.setPlayWhenReady(false);
            this.activity.playButton.setImageResource(R.drawable.play_cb);
            return;
        }
        // The seek must come before setPlayWhenReady(true) so a finished clip plays from the start
        // instead of staying at its end.
        this.activity.playButton.setImageResource(R.drawable.pause_cb);
        // restart from the beginning once playback has ended
        if (this.activity.player.getPlaybackState() == 5) {
            this.activity.player.seekTo(0L);
        }
        this.activity.player.setPlayWhenReady(true);
    }
}
