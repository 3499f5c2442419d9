/*
 * Turns telephony call-state changes into EventBus messages for the rest of the app. Every change
 * first posts an EventMessage2 with code 2040. It then posts 2098 when the line is idle, or 2097
 * while a call is ringing or off-hook.
 */
package com.fenvovan.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.fenvovan.event.EventMessage2;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

class AppPhoneStateListener extends PhoneStateListener {
    final AppService appService;

    AppPhoneStateListener(AppService service) {
        this.appService = service;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        AppLog.error("RCShowService", "onCallStateChanged");
        // Only the idle state takes this branch, so the ringing and off-hook states both fall to
        // the else branch and post the same pair.
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            EventBus.getDefault().post(new EventMessage2(2040));
            EventBus.getDefault().post(new EventMessage2(2098));
        } else {
            EventBus.getDefault().post(new EventMessage2(2040));
            EventBus.getDefault().post(new EventMessage2(2097));
        }

    }
}
