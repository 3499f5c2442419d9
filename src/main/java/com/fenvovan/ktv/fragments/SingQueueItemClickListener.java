/*
 * Opens the song card for a tapped sing-queue row. Positions past the adapter count and rows whose
 * id is zero or negative are ignored.
 */
package com.fenvovan.ktv.fragments;

import android.view.View;

import com.fenvovan.ktv.ItemAdapter;

class SingQueueItemClickListener implements ItemAdapter.ItemClickListener {
    final KtvSingFragment fragment;
    final ItemAdapter adapter;

    SingQueueItemClickListener(KtvSingFragment fragment, ItemAdapter itemAdapter) {
        this.fragment = fragment;
        this.adapter = itemAdapter;
    }

    @Override
    public void onItemClick(int position, View itemView) {
        if (position >= adapter.getCount()) {
            return;
        }
        int keyId = adapter.getUserId(position);
        if (keyId <= 0) {
            return;
        }
        // The row's view type is passed along with the id, so the card knows which kind of entry
        // was tapped.
        fragment.showSongCard(keyId, adapter.getItemViewType(position));
    }
}
