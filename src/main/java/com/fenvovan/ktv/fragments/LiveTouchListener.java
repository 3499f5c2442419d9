/*
 * Treats any touch-down on the view as a request to close the live fragment's input panels.
 */
package com.fenvovan.ktv.fragments;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

class LiveTouchListener implements View.OnTouchListener {
    final KtvLiveFragment fragment;

    LiveTouchListener(KtvLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean mCurrentSideSliped = false;
        switch (MotionEventCompat.getActionMasked(event)) {
            // Returning true on the down event claims the gesture. Every other action returns
            // false.
            case MotionEvent.ACTION_DOWN:
                fragment.hideAllInputPanel();
                return true;
        }
        return mCurrentSideSliped;
    }
}
