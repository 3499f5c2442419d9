/*
 * Row click handler for TabSongListAdapter. It first forwards the click to the adapter's
 * itemClickListener when one is set, then always calls onButtonClick with the song's download
 * state, the captured position and the view.
 */
package com.fenvovan.adapter;

import android.view.View;

import com.fenvovan.model.SongInfo;

class SongItemClickListener implements View.OnClickListener {

    final TabSongListAdapter owner;
    final SongInfo info;
    final int position;

    SongItemClickListener(TabSongListAdapter owner, SongInfo info, int position) {
        this.owner = owner;
        this.info = info;
        this.position = position;
    }

    public void onClick(View v) {
        if (owner.itemClickListener != null) {
            owner.itemClickListener.onClick(v);
        }
        owner.onButtonClick(info.downloadInfo.state, position, v);
    }
}
