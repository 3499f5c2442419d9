/*
 * Opens the song info screen for the song bound to a chorus row when its info button is pressed.
 */
package com.fenvovan.adapter;

import android.view.View;

import com.fenvovan.model.SongInfo;

class ChorusInfoButtonClickListener implements View.OnClickListener {
    final ChorusAdapter adapter;
    final SongInfo song;
    final int position;

    ChorusInfoButtonClickListener(ChorusAdapter adapter, SongInfo song, int pos) {
        this.adapter = adapter;
        this.song = song;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        // Goes through the static bridge because openSongInfo is private in ChorusAdapter.
        ChorusAdapter.showSongInfo(adapter, song, position);
    }
}
