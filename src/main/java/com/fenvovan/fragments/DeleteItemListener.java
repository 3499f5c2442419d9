/*
 * Receives the pick from a local song's long-press menu and removes the song at the picked
 * position. It does nothing while the fragment has no adapter.
 */
package com.fenvovan.fragments;

import android.view.View;

class DeleteItemListener implements ListDialogFragment.OnItemPickListener {
    final LocalSongItemListener owner;

    DeleteItemListener(LocalSongItemListener listener) {
        this.owner = listener;
    }

    @Override
    public void onItemPicked(View dialogAdapter, int id, int selectedPosition) {
        if (owner.fragment.adapter == null) {
            return;
        }
        owner.fragment.removeSongAt(selectedPosition);
    }
}
