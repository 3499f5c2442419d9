/*
 * Opens SongCommitActivity for the clicked local song from the adapter's activity, with request
 * code 258, so the result is delivered to that activity.
 */
package com.fenvovan.adapter;

import android.view.View;

import com.database.model.LocalSongInfo;
import com.fenvovan.activity.SongCommitActivity;

class SongCommitClickListener implements View.OnClickListener {
    final LocalSongAdapter adapter;
    final LocalSongInfo info;

    SongCommitClickListener(LocalSongAdapter adapter, LocalSongInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        SongCommitActivity.startForResult(adapter.activity, info, 258);
    }
}
