/*
 * Pauses PlayerService's songPlayer and boxPlayer whenever the call state leaves idle. When the
 * call state returns to idle, nothing is resumed, so both players stay paused after the call ends.
 */
package com.fenvovan.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.utils.AppLog;

class PlayerPhoneStateListener extends PhoneStateListener {
    final PlayerService playerService;

    PlayerPhoneStateListener(PlayerService service) {
        this.playerService = service;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        AppLog.error(PlayerService.TAG, "onCallStateChanged");
        // pause both players while a call is ringing or active
        if (state != TelephonyManager.CALL_STATE_IDLE) {
            // Either player field may be null, for example when it was never created, so each one
            // is checked on its own before pause is called.
            if (playerService.songPlayer != null) {
                playerService.songPlayer.pause();
            }
            if (playerService.boxPlayer != null) {
                playerService.boxPlayer.pause();
            }
        }
    }
}
