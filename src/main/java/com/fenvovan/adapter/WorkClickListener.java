package com.fenvovan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenvovan.AppApplication;
import com.fenvovan.activity.WorkActivity;
import com.fenvovan.activity.WorkNewActivity;
import com.fenvovan.player.PlayerListener;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.WorkInfo;
import com.fenvovan.audio.PlayerEngine;
import com.fenvovan.util.NetworkUtils;
import com.fenvovan.util.SongListHelper;
import com.fenvovan.util.SongPlayUtils;

/**
 * Opens the play screen for a work clicked in ProductionAdapter. Works without a song are ignored.
 * In select mode the click toggles the selection instead, a failed Wi-Fi check stops it, and
 * pending works are skipped. If the song is already current, only the engine's playlist is
 * refreshed before the screen opens. Otherwise the player listener is cleared, a new playlist is
 * set on the engine, and playback is stopped for video or started for other works before the
 * screen opens with the song attached.
 */
class WorkClickListener implements View.OnClickListener {
    final ProductionAdapter.WorkViewHolder holder;

    WorkClickListener(ProductionAdapter.WorkViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The tag position picks the song and the selection, while the pending check below uses
        // the holder's current adapter position.
        int position = (int) view.getTag();
        WorkInfo work = holder.adapter.getItem(position);
        SongSummary tmp = work == null ? null : work.song;
        if (tmp == null) {
            return;
        }
        if (holder.adapter.selectMode) {
            holder.adapter.toggleSelect(holder.selected, (int) view.getTag());
            return;
        }
        if (!NetworkUtils.checkWifiForPlay(ActivityStackManager.getInstance().getTopActivity())) {
            return;
        }
        work = holder.adapter.getItem(holder.getAdapterPosition());
        if (work != null && work.pending) {
            return;
        }
        Context context = holder.itemView.getContext();
        // A short video opens WorkNewActivity, and everything else opens WorkActivity.
        Class<?> activityCls = tmp.isShortVideo() ? WorkNewActivity.class : WorkActivity.class;
        Intent intent = new Intent(context, activityCls);
        intent.putExtra("HasMoreData", holder.adapter.hasMoreData);
        SongListHelper.putFromType(intent, holder.adapter.fromType);
        // When updateIfCurrent returns true, the engine's current state is kept and only its
        // playlist is replaced with the adapter's works.
        if (SongPlayUtils.updateIfCurrent(tmp.id, tmp)) {
            PlayerEngine playerEngine = AppApplication.getInstance()
                    .getAccountModel().getPlayerEngine();
            if (playerEngine != null) {
                Playlist playlist = playerEngine.getPlaylist();
                playlist.updatePlayList(holder.adapter.works);
            }
            context.startActivity(intent);
        } else {
            // The listener is cleared before the engine gets a new playlist.
            AppApplication.getInstance().getAccountModel().setPlayerListener((PlayerListener) null);
            Playlist playlist;
            // A short video plays alone in a one-entry playlist, while other works get a playlist
            // built from the adapter's list at the clicked position.
            if (tmp.isShortVideo()) {
                playlist = new Playlist();
                playlist.addSongSummary(tmp);
            } else {
                playlist = SongPlayUtils.buildPlaylist(holder.adapter.userId,
                        position, holder.adapter.works);
            }
            AppApplication application = AppApplication.getInstance();
            PlayerEngine playerEngine = application.getAccountModel().getPlayerEngine();
            playerEngine.setPlaylist(playlist);
            application.setPlayerEngine(playerEngine);
            intent.putExtra("info", tmp);
            // For video the audio engine is stopped, and the "play" extra tells the opened screen
            // to start playback.
            if (tmp.isVideo) {
                playerEngine.stop();
                intent.putExtra("play", true);
            } else {
                playerEngine.play();
            }
            context.startActivity(intent);
        }
    }
}
