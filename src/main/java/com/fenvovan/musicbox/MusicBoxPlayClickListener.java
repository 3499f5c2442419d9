/*
 * Click listener that runs the fragment's pendingAction as it stands at click time, and does
 * nothing when none is set.
 */
package com.fenvovan.musicbox;

import android.view.View;

class MusicBoxPlayClickListener implements View.OnClickListener {
    final MusicBoxPlayListFragment playListFragment;

    MusicBoxPlayClickListener(MusicBoxPlayListFragment fragment) {
        this.playListFragment = fragment;
    }

    public void onClick(View v) {
        if (this.playListFragment.pendingAction != null) {
            this.playListFragment.pendingAction.run();
        }
    }
}
