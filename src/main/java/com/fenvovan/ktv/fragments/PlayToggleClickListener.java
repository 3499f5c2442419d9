/*
 * If a chat holder exists but is not shown, a tap only hides all input panels. Otherwise the tap
 * sets the controller playing and hides the input panel if it is visible.
 */
package com.fenvovan.ktv.fragments;

import android.view.View;

class PlayToggleClickListener implements View.OnClickListener {
    final KtvLiveFragment outerFragment;

    PlayToggleClickListener(KtvLiveFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void onClick(View v) {
        if (outerFragment.chatHolder != null && !outerFragment.chatHolder.isShown()) {
            outerFragment.hideAllInputPanel();
            return;
        }
        if (outerFragment.ktvController != null) {
            outerFragment.ktvController.setPlaying(true);
        }
        if (outerFragment.inputLayout.getVisibility() == View.VISIBLE) {
            outerFragment.hideInputPanel();
        }
    }
}
