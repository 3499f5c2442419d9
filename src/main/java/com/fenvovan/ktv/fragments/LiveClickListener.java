/*
 * Hides the live fragment's audio settings when a click arrives from a view that is currently
 * visible. Clicks from hidden views do nothing.
 */
package com.fenvovan.ktv.fragments;

import android.view.View;

class LiveClickListener implements View.OnClickListener {
    final KtvLiveFragment fragment;

    LiveClickListener(KtvLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getVisibility() == View.VISIBLE) {
            fragment.hideAudioSetting();
        }
    }
}
