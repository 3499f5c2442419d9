/*
 * Hides the dialog fragment's keyboard on any touch of the view this listener is set on.
 */
package com.fenvovan.ktv.fragments;

import android.view.MotionEvent;
import android.view.View;

class ChosenSongTouchListener implements View.OnTouchListener {

    final ChosenSongDialogFragment fragment;

    ChosenSongTouchListener(ChosenSongDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.hideKeyboard(fragment.inputView);
        // Returning false does not consume the touch, so the view still gets the event for its own
        // handling.
        return false;
    }

}
