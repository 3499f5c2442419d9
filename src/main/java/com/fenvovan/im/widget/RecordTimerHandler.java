/*
 * Runs a recording countdown by re-posting message 0 to itself while the button's timerRunning
 * flag is set. From 50 to 60 seconds after the press, it reports the seconds left at most once per
 * whole second, and it stops after reporting 0.
 */
package com.fenvovan.im.widget;

import android.os.Handler;
import android.os.Message;

/**
 * 倒计时handler
 */
class RecordTimerHandler extends Handler{
    final RecordButton button;
    RecordTimerHandler(RecordButton button){
        this.button=button;
    }
    @Override
    public void handleMessage(Message msg) {
        final RecordButton button=this.button;
        if(!button.timerRunning) {
            return;
        }

        long now = System.currentTimeMillis();
        int duration = (int) ((now - button.pressStartTime) / 1000);
        int interval = (int)((now - button.lastPressTime) / 1000);

        if(duration >= 50 && duration <= 60 && interval > 0) {
            if(button.hasListener()) {
                button.lastPressTime = now;

                // Example: 57 s after the press, countDown is 60 - 57 = 3.
                int countDown = 60 - duration;
                button.stateListener.onCountdown(countDown, button.currentFilePath);

                if(countDown == 0) {
                    button.timerExpired = true;
                }
            }
        }

        if(!button.timerExpired) {
            sendEmptyMessage(0);
        } else {
            button.timerRunning = false;
        }
    }
}
