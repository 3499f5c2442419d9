/*
 * Plays the selected track of a Playlist through a single ExoTrackMediaPlayer and reports progress
 * to a PlaybackListener. play, next, playPrevious and playAt move the selection and then build a
 * player for the selected track, releasing the old one when the track has changed. createPlayer
 * resolves a path through MusicStorage and starts loading with the play flag already set. The
 * ExoEngineListener attached to each player calls back into this engine's package-private fields
 * and playNext. Releasing a player also clears the guest model's player listener and equalizer.
 */
package com.fenvovan.audio;

import android.media.audiofx.Equalizer;
import android.net.Uri;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.util.Util;
import com.fenvovan.AppApplication;
import com.fenvovan.AppSettings;
import com.fenvovan.api.MusicStorage;
import com.fenvovan.api.SongApi;
import com.fenvovan.api.VideoCacheManager;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.model.PlayerController;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.TrackInfo;
import com.fenvovan.player.DefaultDataSourceFactory;
import com.fenvovan.player.PlayerListener;
import com.fenvovan.util.MediaControllerHelper;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

public class ExoPlayerEngine implements PlayerEngine {
    static final String TAG = "r";
    Playlist playlist = null;
    private Playlist previousPlaylist = null;

    PlaybackListener listener;
    private Runnable stateTask = new ExoEngineTask(this);

    /**
     * Holds -1 until the first state callback, then 1 or 0 for the last play flag seen, so
     * ExoEngineListener posts an event only when the flag changes.
     */
    int playWhenReady = -1;
    /**
     * The last path resolved by createPlayer, stored before any cache rewrite.
     */
    private String currentPath = "";

    /**
     * The one live player, or null when nothing is loaded; createPlayer replaces it, and
     * releasePlayer and the idle handling in ExoEngineListener clear it.
     */
    ExoTrackMediaPlayer player;

    /**
     * Shared with ExoEngineListener.onError, which counts errors within 1000 ms of the first one
     * in a burst.
     */
    long lastErrorTime = 0;
    long errorCount = 0;

    @Override
    public void setListener(PlaybackListener listener) {
        AppLog.error(TAG, "Set Listener ");
        this.listener = listener;
    }

    @Override
    public void setPlaylist(Playlist playlist) {
        // The argument must be non-null. An empty playlist clears the current one without saving
        // it; a non-empty one moves the old playlist into previousPlaylist.
        if (!playlist.isEmpty()) {
            previousPlaylist = this.playlist;
            this.playlist = playlist;
        } else {
            this.playlist = null;
        }
    }

    @Override
    public Playlist getPlaylist() {
        return playlist;
    }

    @Override
    public TrackInfo getCurrentTrack() {
        if (player == null) {
            return null;
        }

        return player.track;
    }

    @Override
    public boolean isPlaying() {
        if (player == null) {
            return false;
        }

        // A player still loading counts as not playing, even if a play request is pending.
        if (player.preparing)
            return false;

        return player.getPlayWhenReady();
    }

    @Override
    public boolean isBuffering() {
        if (player != null) {
            return player.getPlaybackState() == ExoPlayer.STATE_BUFFERING;
        }

        return false;
    }


    @Override
    public boolean isActive() {
        if (player != null) {
            return !player.isIdle();
        }

        return false;
    }

    @Override
    public void play() {
        MediaControllerHelper.pausePlayback(false);
        if (playlist != null) {
            TrackInfo trackInfo = playlist.getSelectedTrack();
            if (trackInfo == null) {
                AppLog.error(TAG, "can not play a null trackInfo!");
                return;
            }

            // A false result from canPlay cancels the play before any player is built, so the
            // current player is left untouched. A listener must already be set, since it is called
            // here without a null check.
            if (!listener.canPlay(trackInfo, true)) {
                return;
            }
            // 通知其他正在播放音频的模块, 播放开始了
            EventBus.getDefault().post(new EventMessage2(2053));

            AppLog.debug(TAG, "play mPlaylist");
            // A player is built when none exists, or rebuilt when it holds a different track than
            // the selection; rebuilding releases the old one with onStopped.
            if (player == null)
                player = createPlayer(playlist.getSelectedTrack());
            if (player != null)
                if (player.track != playlist.getSelectedTrack()) {
                    releasePlayer(true);
                    player = createPlayer(playlist.getSelectedTrack());
                }

            // createPlayer returns null on an empty path or a failed prepare, and then nothing
            // more happens, including the guest model update at the end.
            if (player == null) {
                return;
            }

            // While loading, the request to play is recorded and the player starts once ready.
            if (player.preparing) {
                player.pendingPlay = true;
                player.setPlayWhenReady(true);
            } else {
                int state = player.getPlaybackState();

                AppLog.debug(TAG, "status:" + state);
                // An idle player is prepared again and sought to 0; a paused, loaded player
                // resumes from its position.
                if (!player.getPlayWhenReady()) {
                    AppLog.info(TAG, "Player [playing] " + player.track.getSongSummary().name);
                    // Load time is recorded each time a loaded, paused player is resumed, not only
                    // when it was idle.
                    recordLoadTime(player.track);
                    if (player.isIdle()) {
                        player.prepare();
                        player.seekTo(0);
                    }
                    player.setPlayWhenReady(true);
                }
            }
        }
        // The guest model gets the engine's player, which is still the previous one when the
        // playlist is null.
        AppApplication.getInstance().getGuestModel().setPlayerListener(player);
    }

    /**
     * Resolves the path the same way createPlayer does. SongApi.getSongSingCount is called only
     * for an http path of a song with a positive id; other paths and an id of 0 skip it.
     */
    private void recordLoadTime(TrackInfo trackInfo) {
        String filePath = MusicStorage.getDefaultInstance().getPlayMusicPath(trackInfo.getSongSummary().mp3Path);
        if (filePath == null) {
            filePath = trackInfo.getSongSummary().mp3Path;
        }

        long songId = trackInfo.getSongSummary().id;
        if (filePath.startsWith("http") && songId > 0) {
            SongApi.getInstance().getSongSingCount(songId);
        }
    }

    /**
     * fromCompletion goes to the playlist's selectNext: ExoEngineListener passes true when a track
     * ends, and next() passes false.
     */
    void playNext(boolean fromCompletion) {
        if (playlist != null) {
            playlist.selectNext(fromCompletion);
            play();
        }
    }

    @Override
    public void next() {
        playNext(false);
    }

    @Override
    public void playPrevious() {
        if (playlist != null) {
            playlist.selectPrev();
            play();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            // While loading, pausing cancels the pending play, so the player stays paused once
            // ready, and the listener hears onPaused.
            if (player.preparing) {
                player.pendingPlay = false;
                player.setPlayWhenReady(false);
                if (listener != null) {
                    listener.onPaused(player.track, true);
                }
            } else {
                if (player.getPlayWhenReady()) {
                    // A loaded player is paused through its player control only while its play
                    // flag is set, so a second pause does not notify again.
                    player.getPlayerControl().pause();
                    if (listener != null) {
                        listener.onPaused(player.track, true);
                    }
                }
            }
        }
    }

    @Override
    public void stop() {
        // Sends onStopped to the listener; release() does the same teardown without it.
        releasePlayer(true);
    }

    /**
     * 释放播放器，但不会通知监听器
     */
    @Override
    public void release() {
        releasePlayer(false);
    }

    /**
     * Falls back to mp3Path when MusicStorage returns null. An empty path reports onError and
     * onTrackSelected, stops the current player and returns null. Otherwise the path may be
     * rewritten by VideoCacheManager, and the new player gets its track and listener, is marked
     * preparing and is prepared with its play flag set. An IllegalArgumentException or
     * IllegalStateException releases it and returns null.
     */
    private ExoTrackMediaPlayer createPlayer(TrackInfo trackInfo) {
        String strPlayPath = MusicStorage.getDefaultInstance().getPlayMusicPath(trackInfo.getSongSummary().mp3Path);
        if (strPlayPath == null) {
            strPlayPath = trackInfo.getSongSummary().mp3Path;
        }
        if (strPlayPath.length() == 0) {
            if (listener != null) {
                listener.onError(trackInfo);
                listener.onTrackSelected(playlist.getSelectedTrack());
            }
            stop();
            return null;
        }
        currentPath = strPlayPath;
        String userAgent = Util.getUserAgent(AppApplication.getInstance(), "fenvovan");
        if (AppSettings.getInstance().isEnableCacheVideo()) {
            strPlayPath = VideoCacheManager.getPlayableUrl(strPlayPath);
        }
        ExoTrackMediaPlayer player = new ExoTrackMediaPlayer(new DefaultDataSourceFactory(AppApplication.getInstance(), userAgent, Uri.parse(strPlayPath)));
        try {
            AppLog.error(TAG, "path:" + strPlayPath);
            // The track and the listener are set before prepare, because every callback reads
            // player.track.
            player.track = trackInfo;

            player.addListener(new ExoEngineListener(this, player));

            AppLog.info(TAG, "Player [buffering] " + player.track.getSongSummary().name);

            // Marked before prepare, so isPlaying is false and play() and pause() treat the player
            // as loading until STATE_READY clears the flag.
            player.preparing = true;

            player.prepare();
            recordLoadTime(trackInfo);

            if (listener != null) {
                listener.onTrackSelected(playlist.getSelectedTrack());
            }
            player.setSelectedTrack(0, -1);
            player.setPlayWhenReady(true);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            player.release();
            return null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            player.release();
            return null;
        }
        return player;
    }

    @Override
    public void playAt(int idx) {
        // The playlist must be non-null.
        playlist.select(idx);
        play();
    }

    /**
     * A player that carries its track, a preparing flag read by the engine and ExoEngineListener,
     * and pendingPlay, which records the last play or pause request made while loading.
     */
    class ExoTrackMediaPlayer extends PlayerListener {
        public TrackInfo track;
        public boolean preparing = false;
        public boolean pendingPlay = false;

        public ExoTrackMediaPlayer(RendererBuilder rendererBuilder) {
            super(rendererBuilder);
        }

        // 视频作品与普通作品返回不同的标志
        @Override
        protected int getRendererFlags() {
            // Returns 56 when the track's summary is marked as video, and 16 otherwise, including
            // when the track or its summary is null.
            if (track != null) {
                SongSummary summary = track.getSongSummary();
                if (summary != null && summary.isVideo) {
                    return 56;
                }
            }
            return 16;
        }
    }

    /**
     * Does nothing when there is no player. A player still preparing or buffering has its play
     * flag cleared before release, and onStopped is sent only when userStopped is true. After
     * release, the guest model loses its player listener, and its equalizer, if any, is released
     * and cleared.
     */
    private void releasePlayer(boolean userStopped) {
        if (player != null) {
            final int state = player.getPlaybackState();
            if (ExoPlayer.STATE_PREPARING == state || ExoPlayer.STATE_BUFFERING == state) {
                player.setPlayWhenReady(false);
            }
            AppLog.debug(TAG, "MediaPlayer.stopsss:" + player.pendingPlay + "," + player.preparing + ":" + player.getPlayWhenReady());
            if (userStopped) {
                if (listener != null) {
                    listener.onStopped(player.track);
                }
            }

            player.release();
            player = null;
            AppLog.debug(TAG, "MediaPlayer.release");
            PlayerController controller = AppApplication.getInstance().getGuestModel();

            controller.setPlayerListener((PlayerListener) null);
            Equalizer eq = controller.getEqualizer();
            if (eq != null) {
                AppLog.debug(TAG, "eq.release().release");
                eq.release();
                controller.setEqualizer(null);
            }
        }
    }

    @Override
    public void setPlaybackMode(Playlist.PlaylistPlaybackMode mode) {
        // Needs a non-null playlist; the mode is stored on the playlist, not on the engine.
        playlist.setPlaylistPlaybackMode(mode);
    }

    @Override
    public Playlist.PlaylistPlaybackMode getPlaybackMode() {
        return playlist.getPlaylistPlaybackMode();
    }
}
