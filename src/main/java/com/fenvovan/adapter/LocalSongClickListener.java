/*
 * Click handler bound to one local song's row. It first has the adapter show that song as paused
 * on the holder, then collapses the given view using the adapter's current expandedSong.
 */
package com.fenvovan.adapter;

import android.view.View;

import com.database.model.LocalSongInfo;

class LocalSongClickListener implements View.OnClickListener {

    final LocalSongAdapter owner;
    final LocalSongInfo info;
    final LocalSongAdapter.SongViewHolder holder;
    final View view;

    LocalSongClickListener(LocalSongAdapter owner, LocalSongInfo info, LocalSongAdapter.SongViewHolder holder, View view) {
        this.owner = owner;
        this.info = info;
        this.holder = holder;
        this.view = view;
    }

    public void onClick(View v) {
        owner.showPaused(info, holder);
        owner.collapseItem(view, owner.expandedSong);
    }
}
