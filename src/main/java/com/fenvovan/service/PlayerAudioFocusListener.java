/*
 * Reacts to audio-focus changes on behalf of PlayerService. A transient or permanent loss of focus
 * clears the service's audioFocusGranted flag and then pauses playback through pausePlayback.
 * Every other value, including a loss where ducking is allowed and every kind of gain, is only
 * logged; unknown values are ignored.
 */
package com.fenvovan.service;

import android.media.AudioManager;

import com.utils.AppLog;

class PlayerAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final PlayerService playerService;

    PlayerAudioFocusListener(PlayerService service) {
        this.playerService = service;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // Nothing here lowers the volume or pauses playback for a duckable loss; the change is
            // written to the log only.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                AppLog.error(PlayerService.TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                AppLog.error(PlayerService.TAG, "AUDIOFOCUS_LOSS_TRANSIENT:pause()");
                // The flag is cleared before pausing, so it already reads false while
                // pausePlayback runs.
                playerService.audioFocusGranted = false;
                playerService.pausePlayback();
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS: {
                AppLog.error(PlayerService.TAG, "AUDIOFOCUS_LOSS pause()");
                playerService.audioFocusGranted = false;
                playerService.pausePlayback();
                break;
            }
            // A regained focus neither sets audioFocusGranted back to true nor resumes playback in
            // this listener.
            case AudioManager.AUDIOFOCUS_GAIN: {
                AppLog.error(PlayerService.TAG, "AUDIOFOCUS_GAIN play");
                break;
            }
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: {
                AppLog.error(PlayerService.TAG, "AUDIOFOCUS_GAIN_TRANSIENT");
                break;
            }
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: {
                AppLog.error(PlayerService.TAG, "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                break;
            }
            case AudioManager.AUDIOFOCUS_REQUEST_FAILED: {
                AppLog.error(PlayerService.TAG, "AUDIOFOCUS_REQUEST_FAILED");
                break;
            }
            default: {
                break;
            }
        }
    }
}
