/*
 * Play/stop toggle for a feed item. The feed adapter's shared popup media controller, pageAdapter,
 * is created on the first click and only re-anchored after that. When the item's flag marks it as
 * playing, playback stops. Otherwise, once the Wi-Fi check passes, a one-song playlist is loaded
 * into the player engine and the previous playing item is unflagged. This item then becomes
 * playingItem, and the popup starts playing.
 */
package com.fenvovan.adapter;

import android.app.Activity;
import android.view.View;

import com.fenvovan.AppApplication;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.model.FeedInfo;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.SongSummary;
import com.fenvovan.player.PlayerListener;
import com.fenvovan.controller.PopupMediaController;
import com.fenvovan.util.NetworkUtils;

class SongPlayClickListener implements View.OnClickListener {
    final FeedAdapter owner;
    final View view;
    final FeedInfo song;
    final FeedAdapter.FeedViewHolder holder;
    final int position;

    SongPlayClickListener(FeedAdapter adapter, View item, FeedInfo song, FeedAdapter.FeedViewHolder holder, int position) {
        this.owner = adapter;
        this.view = item;
        this.song = song;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The player listener is cleared before the controller is made. The controller gets a
        // PlaybackCallback that resets this row when playback ends.
        if (owner.pageAdapter == null) {
            AppApplication.getInstance().getAccountModel().setPlayerListener((PlayerListener) null);
            owner.pageAdapter = new PopupMediaController(owner.activity, view);
            owner.pageAdapter.setCallback(new PlaybackCallback(this), position);
        } else {
            owner.pageAdapter.setAnchorView(view);
        }
        // 正在播放状态
        if (song.flag) {
            owner.pageAdapter.stopPlayback();
            owner.stopItemPlayback(song, holder);
        } else {
            Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
            // A failed Wi-Fi check returns here. By then only the controller creation or anchor
            // change above has taken effect.
            if (!NetworkUtils.checkWifiForPlay(topActivity)) {
                return;
            }
            AppApplication.getInstance().getAccountModel().setPlayerListener((PlayerListener) null);
            Playlist album = new Playlist();
            SongSummary info = new SongSummary(song);
            album.addSongSummary(info);
            AppApplication.getInstance().getAccountModel().getPlayerEngine().setPlaylist(album);
            // Only one item is marked as playing: the old item's flag is cleared before this one
            // takes over.
            if (owner.playingItem != null) {
                owner.playingItem.flag = false;
            }
            owner.playingItem = song;
            owner.serviceStarted = true;
            owner.startItemPlayback(song, holder);
            owner.pageAdapter.showWithTimeout();
            owner.pageAdapter.startPlayer();
        }
    }
}
