/*
 * Touch handler that collapses the input bar's panels when a finger first goes down on the view.
 */
package com.fenvovan.im.chat;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

class ChatTouchListener implements View.OnTouchListener {
    final ChatPanel fragment;

    ChatTouchListener(ChatPanel chatPanel) {
        this.fragment = chatPanel;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN (value 0) is acted on and consumed; every other action returns false,
        // so the view handles it as usual.
        if (MotionEventCompat.getActionMasked(motionEvent) != 0) {
            return false;
        }
        this.fragment.inputBar.resetPanels();
        return true;
    }
}
