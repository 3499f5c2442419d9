/*
 * Forwards a download-list row tap to the owner's listener, using the position captured when the
 * forwarder was created.
 */
package com.fenvovan.adapter;

import android.view.View;

/**
 * a listener to intercept user's click events
 */
class ItemClickForwarder implements View.OnClickListener {
    final int position;
    final DownloadSongListAdapter owner;

    ItemClickForwarder(DownloadSongListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The listener is checked at tap time, so a null listener simply drops the tap.
        if (owner.listener != null)
            owner.listener.onItemClick(v, position);
    }
}
