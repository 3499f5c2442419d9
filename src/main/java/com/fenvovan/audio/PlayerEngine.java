/*
 * Contract shared by ExoPlayerEngine and PlayerEngineImpl: set a listener and a playlist, drive
 * playback by selection through play, next, playPrevious and playAt, and query the player's state.
 * The playback mode is read from and written to the playlist.
 */
package com.fenvovan.audio;

import com.fenvovan.model.Playlist;
import com.fenvovan.model.TrackInfo;

public interface PlayerEngine {

    public abstract void setListener(PlaybackListener listener);

    public abstract void setPlaylist(Playlist playlist);

    public abstract Playlist getPlaylist();

    public abstract TrackInfo getCurrentTrack();

    public abstract boolean isPlaying();

    public abstract boolean isBuffering();

    public abstract boolean isActive();

    public abstract void play();

    public abstract void stop();

    /** 资源释放，但不通知监听器 **/
    public abstract void release();

    public abstract void next();

    public abstract void playPrevious();

    public abstract void setPlaybackMode(Playlist.PlaylistPlaybackMode shuffleAndRepeat);

    public abstract Playlist.PlaylistPlaybackMode getPlaybackMode();

    /**
     * Selects the given index on the playlist, then plays it.
     */
    public abstract void playAt(int idx);

    public abstract void pause();
}
