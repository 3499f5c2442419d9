package com.fenvovan.fragments;

import android.view.View;

import com.database.model.LocalSongInfo;
import com.fenvovan.R;
import com.fenvovan.adapter.LocalSongAdapter;

class LocalSongItemRefresher implements Runnable {
    final LocalSongFragment fragment;
    final LocalSongInfo songInfo;

    LocalSongItemRefresher(LocalSongFragment fragment, LocalSongInfo songInfo) {
        this.fragment = fragment;
        this.songInfo = songInfo;
    }

    @Override
    public void run() {
        if (fragment.adapter == null)
            return;

        // findViewByPosition returns null for a position that is not laid out, and then nothing
        // happens.
        View view = fragment.songRecyclerView.getLayoutManager().findViewByPosition(fragment.autoPlayIndex);

        if (view == null)
            return;

        fragment.adapter.expandItem(view, fragment.autoPlayIndex);

        View itemInfoView = view.findViewById(R.id.item_info_layout);
        Object tag = itemInfoView.getTag();

        // The tag on item_info_layout must be a LocalSongAdapter.SongViewHolder, or this cast
        // throws.
        LocalSongAdapter.SongViewHolder holder = (LocalSongAdapter.SongViewHolder) tag;
        fragment.adapter.playSong(holder, fragment.autoPlayIndex, songInfo);
    }
}
