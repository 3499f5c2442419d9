/*
 * Asks the live fragment's KTV controller to hide its bottom bar on any click, doing nothing while
 * no controller is set.
 */
package com.fenvovan.ktv.fragments;

import android.view.View;

class LiveControlClickListener implements View.OnClickListener {
    final KtvLiveFragment fragment;

    LiveControlClickListener(KtvLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.ktvController != null) {
            fragment.ktvController.hideBottomBar();
        }
    }
}
