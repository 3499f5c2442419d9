/*
 * Handler driving playback UI for a presenter: message 1 refreshes progress and re-posts itself;
 * message 3 rewinds; other codes are ignored.
 */
package com.fenvovan.controller;

import android.os.Handler;
import android.os.Message;

import com.google.android.exoplayer.util.PlayerControl;

class PlaybackHandler extends Handler {
    final PlaybackPresenter owner;

    PlaybackHandler(PlaybackPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // refresh the progress once a second
                owner.updateProgress();
                // Re-posting here keeps the loop going until pending message 1 entries are removed
                // from the queue.
                sendEmptyMessageDelayed(1, 1000);
                break;
            case 3:
                // rewind to the start
                PlayerControl control = owner.getPlayerControl();
                if (control != null) {
                    control.seekTo(0);
                    owner.updateProgress();
                }
                break;
            default:
                break;
        }
    }
}
