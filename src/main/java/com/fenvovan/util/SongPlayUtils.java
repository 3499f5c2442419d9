/*
 * Playback helpers for songs. updateIfCurrent tells whether a song id is the one the player engine
 * is on, and refreshes that track's summary with newer data when given. playSongs uses it:
 * choosing the current song just reopens the work screen; otherwise it builds a playlist rotated
 * to start at the chosen song, installs it and starts or stops playback before opening the screen.
 * buildPlaylist builds the same rotation from provider lists.
 */
package com.fenvovan.util;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.fenvovan.AppApplication;
import com.fenvovan.activity.WorkActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.audio.PlayerEngine;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.TrackInfo;
import com.fenvovan.player.PlayerListener;
import com.fenvovan.widget.SongSummaryProvider;

import java.util.List;

public class SongPlayUtils {

    /**
     * Returns false when no track is loaded. On a match with non-null info, the current summary is
     * updated in place, so anything holding that object sees the new values.
     */
    public static boolean updateIfCurrent(long songId, SongSummary info) {
        PlayerEngine playerEngine = AppApplication.getInstance().getAccountModel().getPlayerEngine();
        TrackInfo track = playerEngine.getCurrentTrack();
        if(track != null) {
            SongSummary songSummary = track.getSongSummary();
            if(songSummary.id == songId) {
                if(info != null) {
                    songSummary.copyFrom(info);
                }
                return true;
            }
        }
        return false;
    }

    public static boolean isCurrentSong(long songId) {
        return updateIfCurrent(songId, null);
    }

    public static boolean isCurrentSong(long songId, SongSummary info) {
        return updateIfCurrent(songId, info);
    }

    /**
     * 播放某一首歌曲
     * @param info 选中的歌曲信息
     * @param ctx Context
     * @param list 歌曲列表
     * @param index 选中歌曲索引
     */
    public static void playSongs(SongSummary info , Context ctx , List<SongSummary> list , int index, int fromType) {
        // If the network check fails, nothing is played or opened.
        if(!NetworkUtils.checkWifiForPlay(ActivityStackManager.getInstance().getTopActivity())) {//判断网络状态
            return;
        }

        AppApplication app = AppApplication.getInstance();
        Intent intent = new Intent(ctx, WorkActivity.class);

        // info must not be null, since its id is read here. The same song keeps playing, and the
        // screen opens without extras.
        if(updateIfCurrent(info.id, info)) {//点击同一首歌曲
            ctx.startActivity(intent);
        } else {
            // The old listener is cleared before the playlist changes.
            app.getAccountModel().setPlayerListener((PlayerListener) null);

            Playlist playlist = new Playlist();
            // Rotation: for [a, b, c, d] with index 2, the playlist becomes [c, d, a, b], so
            // playback starts at the chosen song and wraps around.
            for(int i = index , size = list.size() ; i < size ; i++) {
                playlist.addSongSummary(list.get(i));
            }
            for(int i = 0 ; i < index ; i++) {
                playlist.addSongSummary(list.get(i));
            }

            //设置播放列表
            app = AppApplication.getInstance();
            PlayerEngine playerEngine = app.getAccountModel().getPlayerEngine();
            playerEngine.setPlaylist(playlist);
            app.setPlayerEngine(playerEngine);

            intent.putExtra("info" , info);
            // Video songs are not started here; the engine is stopped and "play" tells the screen
            // to start them. Audio starts right away.
            if(info.isVideo) {
                playerEngine.stop();
                intent.putExtra("play", true);
            } else {
                playerEngine.play();
            }

            SongListHelper.putFromType(intent, fromType);
            ctx.startActivity(intent);
        }
    }

    @NonNull
    public static Playlist buildPlaylist(int index, int selectIndex, List<? extends SongSummaryProvider> list) {
        Playlist playlist = new Playlist();
        for (int i = selectIndex, size = list.size(); i < size; i++) {
            addSongToPlaylist(list, playlist, index, i);
        }
        for (int i = 0; i < selectIndex; i++) {
            addSongToPlaylist(list, playlist, index, i);
        }
        return playlist;
    }

    public static void addSongToPlaylist(List<? extends SongSummaryProvider> list, Playlist playlist, int index, int i) {
        SongSummaryProvider provider = list.get(i);
        SongSummary summary = provider.getSummary();
        playlist.addSongSummary(summary);
    }
}
