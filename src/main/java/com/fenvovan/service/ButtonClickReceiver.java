/*
 * Toggles playback in the player service when a notification-button broadcast arrives. The
 * receiver first copies the intent's PlayMusic flag into the shared service state. Then, for
 * button id 2 with a current track, it either starts playback or pauses or resumes the current
 * player.
 */
package com.fenvovan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvovan.player.PlayerListener;

class ButtonClickReceiver extends BroadcastReceiver {

    final PlayerService service;

    ButtonClickReceiver(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored entirely.
        if (intent.getAction().equals("com.notifications.intent.action.ButtonClick")) {
            int buttonId = intent.getIntExtra("ButtonId", 0);
            // This flag is written before the button id is checked, so a click with any button id
            // still overwrites the service's playMusic flag; a missing extra gives false.
            service.playMusic = intent.getBooleanExtra("PlayMusic", false);
            if (buttonId == 2) {
                if (service.getCurrentTrack() != null) {
                    PlayerListener player = service.getCurrentPlayer(false);
                    // With no player yet, startPlayback is called instead of toggling.
                    if (player == null) {
                        service.startPlayback();
                    } else {
                        // The flag chooses whose isPlaying state decides the toggle: boxPlayer
                        // when true, songPlayer when false. If that field is null, the click does
                        // nothing.
                        if (service.playMusic) {
                            if (service.boxPlayer != null) {
                                if (service.boxPlayer.isPlaying()) {
                                    player.getPlayerControl().pause();
                                } else {
                                    player.getPlayerControl().start();
                                }
                            }
                        } else {
                            if (service.songPlayer != null) {
                                if (service.songPlayer.isPlaying()) {
                                    player.getPlayerControl().pause();
                                } else {
                                    player.getPlayerControl().start();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
