/*
 * Passes each touch event to the fragment's gesture detector and returns the detector's answer, so
 * the gesture listener decides what is consumed.
 */
package com.fenvovan.family.activity;

import android.view.MotionEvent;
import android.view.View;

class FamilyScrollTouchListener implements View.OnTouchListener {
    final FamilyEditFragment fragment;

    FamilyScrollTouchListener(FamilyEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return fragment.gestureDetector.onTouchEvent(event);
    }
}
