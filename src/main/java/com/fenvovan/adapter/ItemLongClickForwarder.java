/*
 * Forwards a download-list long press to the owner's listener unless the owner's hasPosition check
 * reports this position.
 */
package com.fenvovan.adapter;

import android.view.View;

/**
 * a listener to intercept user's long click events
 */
class ItemLongClickForwarder implements View.OnLongClickListener {
    final int position;
    final DownloadSongListAdapter owner;

    ItemLongClickForwarder(DownloadSongListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        // When hasPosition returns true, the long press is left unconsumed and the listener is not
        // called.
        if (owner.hasPosition(position))
            return false;

        if (owner.listener != null)
            return owner.listener.onItemLongClick(v, position);

        // With no listener set, the event is still reported as consumed.
        return true;
    }
}
