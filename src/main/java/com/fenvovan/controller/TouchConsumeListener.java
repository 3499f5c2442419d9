/*
 * Consumes every touch by returning true, so the attached view never reacts to touches itself.
 */
package com.fenvovan.controller;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {
    final SeekBarMediaController controller;

    TouchConsumeListener(SeekBarMediaController mc){
        controller = mc;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
