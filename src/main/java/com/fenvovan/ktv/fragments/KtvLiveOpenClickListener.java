/*
 * On click, toggles the presenter microphone through the fragment, but only while the fragment has
 * a KTV controller; otherwise the click is ignored.
 */
package com.fenvovan.ktv.fragments;

import android.view.View;

class KtvLiveOpenClickListener implements View.OnClickListener {

    final KtvLiveFragment fragment;

    KtvLiveOpenClickListener(KtvLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.ktvController != null) {
            fragment.togglePresenterMic();
        }
    }

}
