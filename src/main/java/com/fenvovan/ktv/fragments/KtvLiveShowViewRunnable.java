package com.fenvovan.ktv.fragments;

import android.view.View;

class KtvLiveShowViewRunnable implements Runnable {

    final KtvLiveFragment fragment;

    KtvLiveShowViewRunnable(KtvLiveFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Opens the keyboard on the chat input, then shows the input bar only if it is hidden.
     */
    @Override
    public void run() {
        fragment.chatHolder.showKeyboard();
        if (fragment.inputLayout.getVisibility() != View.VISIBLE) {
            fragment.inputLayout.setVisibility(View.VISIBLE);
        }
    }

}
