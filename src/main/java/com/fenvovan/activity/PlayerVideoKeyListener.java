/*
 * Key listener for the video view that consumes every key except the three listed, so only those
 * are passed on.
 */
package com.fenvovan.activity;

import android.view.KeyEvent;
import android.view.View;

class PlayerVideoKeyListener implements View.OnKeyListener {
    final PlayerVideoActivity activity;

    PlayerVideoKeyListener(PlayerVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // back, escape and menu keys are not consumed here
        return (keyCode == 4 || keyCode == 111 || keyCode == 82 ) ? false : true;
    }
}
