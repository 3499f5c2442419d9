/*
 * Handles a tap on a wallet row. It reads the row position from the view's tag, which
 * WalletViewHolder.bind sets, gets that ExpendInfo and opens WorkActivity for its song. Entries
 * without extend or songSummary are ignored. When SongPlayUtils.updateIfCurrent reports the song
 * is already current, WorkActivity opens with playback left alone. Otherwise a one-song Playlist
 * is loaded into the account's PlayerEngine, which is stopped for video (with a "play" extra) or
 * started for audio.
 */
package com.fenvovan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenvovan.AppApplication;
import com.fenvovan.activity.WorkActivity;
import com.fenvovan.audio.PlayerEngine;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.gson.ExpendInfo;
import com.fenvovan.util.SongPlayUtils;

class ExpendItemClickListener implements View.OnClickListener {
    final WalletAdapter.WalletViewHolder holder;

    ExpendItemClickListener(WalletAdapter.WalletViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        Integer position = (Integer) v.getTag();
        if (position >= 0) {
            ExpendInfo item = holder.getAdapter().getItem(position);
            if (item == null || item.extend == null) {
                return;
            }
            SongSummary songSummary = item.extend.songSummary;
            if (songSummary == null) {
                return;
            }
            final Intent workIntent = new Intent(context, WorkActivity.class);
            // A true result means the song is already the current one, so the playlist is not
            // rebuilt and no "info" extra is needed.
            final boolean updated = SongPlayUtils.updateIfCurrent(songSummary.id, songSummary);
            if (updated) {
                context.startActivity(workIntent);
                return;
            } else {
                Playlist playlist = new Playlist();
                playlist.addSongSummary(songSummary);
                AppApplication application = AppApplication.getInstance();
                PlayerEngine engine = application.getAccountModel().getPlayerEngine();
                engine.setPlaylist(playlist);
                // The engine is set on the application after the new playlist is loaded into it.
                application.setPlayerEngine(engine);
                workIntent.putExtra("info", songSummary);
                if (songSummary.isVideo) {
                    engine.stop();
                    workIntent.putExtra("play", true);
                } else {
                    engine.play();
                }
                context.startActivity(workIntent);
            }
        }
    }
}
