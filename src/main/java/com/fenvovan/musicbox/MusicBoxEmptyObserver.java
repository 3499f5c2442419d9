/*
 * Adapter observer that keeps the play list's controls in step with whether its adapter holds
 * items. On each change it hides play-all and edit when empty, and shows the bottom bar only in
 * edit mode with items.
 */
package com.fenvovan.musicbox;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class MusicBoxEmptyObserver extends RecyclerView.AdapterDataObserver {
    final MusicBoxPlayListFragment playListFragment;

    MusicBoxEmptyObserver(MusicBoxPlayListFragment fragment) {
        this.playListFragment = fragment;
    }

    @Override
    public void onChanged() {
        boolean empty = this.playListFragment.adapter.isEmpty();
        this.playListFragment.playAllButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        // editButton can be null here, so it is checked before use.
        if (this.playListFragment.editButton != null) {
            this.playListFragment.editButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        this.playListFragment.setBottomVisible(this.playListFragment.editMode && !empty);
    }
}
