/*
 * Drives periodic progress updates: each message 257 refreshes the progress and schedules the next
 * one while playback runs and no drag is pending.
 */
package com.fenvovan.activity;

import android.os.Handler;
import android.os.Message;

class PlayerVideoProgressHandler extends Handler {
    final PlayerVideoActivity activity;

    PlayerVideoProgressHandler(PlayerVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 257) {
            // E.g. time 2350 gives a delay of 650, landing the next update at 3000.
            int time = this.activity.updateProgress();
            // schedule the next update on the next full second
            if (!this.activity.hasPendingStart && this.activity.player != null && this.activity.player.isPlaying()) {
                sendMessageDelayed(obtainMessage(257), 1000 - (time % 1000));
            }
        }
    }
}
