/*
 * Play-button listener for a local song that hands the view holder, row position and song info
 * captured at bind time to LocalSongAdapter.playSong.
 */
package com.fenvovan.adapter;

import android.view.View;

import com.database.model.LocalSongInfo;

class LocalSongPlayClickListener implements View.OnClickListener {
    final LocalSongAdapter adapter;
    final LocalSongAdapter.SongViewHolder holder;
    final int position;
    final LocalSongInfo info;

    LocalSongPlayClickListener(LocalSongAdapter adapter, LocalSongAdapter.SongViewHolder holder, int position, LocalSongInfo info) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        adapter.playSong(holder, position, info);
    }
}
