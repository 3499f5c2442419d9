/*
 * Handles a pick in the song-options list for a FodderListPresenter row. The first option (index
 * 0) deletes the row's cached audio file and, if the song has a lyric, its cached lyric file too.
 * It then starts downloading the song again, with a key that formatKey builds from the row
 * position and whether a lyric exists.
 */
package com.fenvovan.controller;

import android.text.TextUtils;
import android.view.View;

import com.fenvovan.fragments.ListDialogFragment;
import com.fenvovan.model.SongSummary;

import java.io.File;

class SongDeleteListener implements ListDialogFragment.OnItemPickListener {

    final FodderListPresenter owner;

    SongDeleteListener(FodderListPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onItemPicked(View view, int index, int position) {
        if (index == 0) {
            SongSummary item = owner.adapter.getItem(position);
            if (item != null) {
                // A non-empty lyric field decides two things: whether a lyric file is removed, and
                // the flag placed in the download key.
                boolean lyricReady = !TextUtils.isEmpty(item.lyric);
                String musicPath = owner.buildCachePath(item.mp3Path, false);
                File musicFile = new File(musicPath);
                if (musicFile.exists()) {
                    musicFile.delete();
                }
                if (lyricReady) {
                    String lyricPath = owner.buildLyricPath(item.lyric, false);
                    File lyricFile = new File(lyricPath);
                    if (lyricFile.exists()) {
                        lyricFile.delete();
                    }
                    owner.downloadMusic(owner.formatKey(position, true), item.mp3Path, item.lyric);
                } else {
                    owner.downloadMusic(owner.formatKey(position, false), item.mp3Path, item.lyric);
                }
            }
        }
    }
}
