/*
 * Consumes every touch on the view: a down event (action 0) clears the activity's pending state
 * and an up event (action 1) triggers performClick.
 */
package com.fenvovan.activity;

import android.view.MotionEvent;
import android.view.View;

class PlayerVideoTouchListener implements View.OnTouchListener {
    final PlayerVideoActivity activity;

    PlayerVideoTouchListener(PlayerVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == 0) {
            this.activity.clearPendingState();
        } else if (event.getAction() == 1) {
            // Returning true bypasses the view's own click detection, so performClick is called
            // here to still deliver clicks.
            v.performClick();
        }
        return true;
    }
}
