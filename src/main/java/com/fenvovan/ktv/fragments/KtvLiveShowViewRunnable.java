package com.fenvovan.ktv.fragments;

import android.view.View;

class KtvLiveShowViewRunnable implements Runnable {

    final KtvLiveFragment fragment;

    KtvLiveShowViewRunnable(KtvLiveFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Refreshes chat, then shows the input bar only if it is hidden.
     */
    @Override
    public void run() {
        fragment.chatHolder.refresh();
        if (fragment.inputLayout.getVisibility() != View.VISIBLE) {
            fragment.inputLayout.setVisibility(View.VISIBLE);
        }
    }

}
