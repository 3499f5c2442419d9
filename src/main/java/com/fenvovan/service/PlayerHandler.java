/*
 * Handles delayed player messages. what 2 moves playback to the service's current index and clears
 * the playing flag that PlayerMusicListener sets before scheduling it. what 3 rewinds the current
 * player to the start.
 */
package com.fenvovan.service;

import android.os.Handler;
import android.os.Message;

import com.google.android.exoplayer.util.PlayerControl;

class PlayerHandler extends Handler {

    final PlayerService service;

    PlayerHandler(PlayerService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                service.seekToIndex();
                // Clearing playing lets onStopped schedule the next automatic advance.
                service.playing = false;
                break;
            case 3:
                PlayerControl playerControl = service.getPlayerControl();
                if (playerControl != null) {
                    playerControl.seekTo(0);
                }
                break;
        }
    }
}
