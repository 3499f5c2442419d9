/*
 * Forwards a row click to the adapter's item listener with the position captured at construction;
 * nothing happens when no listener is set.
 */
package com.fenvovan.adapter;

import android.view.View;

class LocalSongItemClickListener implements View.OnClickListener {

    final LocalSongAdapter owner;
    final int position;

    LocalSongItemClickListener(LocalSongAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onItemClick(v, position);
        }
    }
}
