/*
 * Seeks the player while the user drags the bar and suspends the periodic progress updates during
 * the drag.
 */
package com.fenvovan.activity;

import android.widget.SeekBar;

import com.fenvovan.player.PlayerListener;
import com.fenvovan.util.DurationFormatter;

class PlayerVideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PlayerVideoActivity activity;

    PlayerVideoSeekBarListener(PlayerVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic progress changes and a null player are ignored.
        if (fromUser && this.activity.player != null) {
            // progress is in thousandths of the duration
            long newPos = (this.activity.player.getDuration() * progress) / 1000L;
            PlayerListener playerListener = this.activity.player;
            int position = (int) newPos;
            playerListener.seekTo((long) position);
            if (this.activity.playTimeView != null) {
                this.activity.playTimeView.setText(DurationFormatter.formatMillis(position));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {
        // This stops the progress loop from moving the bar under the user's finger.
        this.activity.hasPendingStart = true;
        this.activity.mHandler.removeMessages(257);
    }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {
        // Clearing the flag before sending 257 lets the handler keep scheduling updates again.
        this.activity.hasPendingStart = false;
        this.activity.updateProgress();
        this.activity.mHandler.sendEmptyMessage(257);
    }
}
