/*
 * Plays the selected track of a Playlist through one TrackMediaPlayer. The flow matches
 * ExoPlayerEngine, but this engine works with the account model, posts its own start and stop
 * events, and opens non-http paths as files through FileUriUtil. createPlayer resets the static
 * aspectRatio, which PlayerEngineListener updates from video sizes and resets when a track ends.
 * For http tracks with a positive song id, recordLoadTime starts a NewUserStats timer that
 * PlayerEngineListener ends once the player is ready to play.
 */
package com.fenvovan.audio;

import android.media.audiofx.Equalizer;
import android.net.Uri;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.util.Util;
import com.fenvovan.AppApplication;
import com.fenvovan.AppSettings;
import com.fenvovan.api.MusicStorage;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.api.SongApi;
import com.fenvovan.api.VideoCacheManager;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.model.PlayerController;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.TrackInfo;
import com.fenvovan.player.DefaultDataSourceFactory;
import com.fenvovan.player.PlayerListener;
import com.fenvovan.util.FileUriUtil;
import com.fenvovan.util.MediaControllerHelper;
import com.fenvovan.util.UrlUtils;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.io.File;

public class PlayerEngineImpl implements PlayerEngine {
    static final String TAG = "o";

    Playlist playlist = null;
    private Playlist previousPlaylist = null;
    PlaybackListener listener;
    private Runnable stateTask = new PlayerEngineTask(this);
    /**
     * Holds -1 until the first state callback, then 1 or 0 for the last play flag seen by
     * PlayerEngineListener.
     */
    int playWhenReady = -1;
    private TrackMediaPlayer player;
    private String currentPath = "";
    /**
     * Static, so a single value is shared by every instance; it is 1 until a video size arrives.
     */
    public static float aspectRatio = 1.f;

    /**
     * Shared with PlayerEngineListener.onError, which counts errors within 1000 ms of the first
     * one in a burst.
     */
    long lastErrorTime = 0;
    long errorCount = 0;

    @Override
    public void setListener(PlaybackListener listener) {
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
        MediaControllerHelper.pausePlayback(true);
        if (playlist != null) {
            TrackInfo trackInfo = playlist.getSelectedTrack();
            if (trackInfo == null) {
                AppLog.error(TAG, "can not play a null trackInfo!");
                return;
            }

            // A false result from canPlay cancels the play before any player is built. The
            // listener must already be set, since it is called without a null check.
            if (!listener.canPlay(trackInfo, true)) {
                return;
            }
            // 通知其他正在播放音频的模块, 播放开始了
            EventBus.getDefault().post(new EventMessage2(2033));

            AppLog.debug(TAG, "play mPlaylist");
            // A player is built when none exists, or rebuilt when it holds a different track than
            // the selection; rebuilding releases the old one with onStopped.
            if (player == null) {
                player = createPlayer(playlist.getSelectedTrack());
            }
            if (player != null)
                if (player.track != playlist.getSelectedTrack()) {
                    releasePlayer(true);
                    player = createPlayer(playlist.getSelectedTrack());
                }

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
                // Only a paused player is touched: an active one just gets its play flag set,
                // while an inactive one records load time and is prepared again and sought to 0.
                if (!player.getPlayWhenReady()) {
                    AppLog.info(TAG, "Player [playing] " + player.track.getSongSummary().name);
                    if (isActive()) {
                        player.setPlayWhenReady(true);
                    } else {
                        recordLoadTime(player.track);
                        player.prepare();
                        player.seekTo(0);
                    }
                }
            }
        }
        // The account model gets the engine's player, which is still the previous one when the
        // playlist is null.
        AppApplication.getInstance().getAccountModel().setPlayerListener(player);
    }

    /**
     * Resolves the path the same way createPlayer does for http tracks. An http path with a
     * positive song id also starts a timer whose key ends in the id, such as 加载歌曲时间统计_42 for id
     * 42.
     */
    private void recordLoadTime(TrackInfo trackInfo) {
        String filePath = MusicStorage.getDefaultInstance().getPlayMusicPath(
                trackInfo.getSongSummary().mp3Path);
        if (filePath == null) {
            filePath = trackInfo.getSongSummary().mp3Path;
        }

        long songId = trackInfo.getSongSummary().id;
        if (filePath.startsWith("http") && songId > 0) {
            SongApi.getInstance().getSongSingCount(songId);
            // 加载歌曲时间统计-开始
            NewUserStats.startTiming("加载歌曲时间统计_" + songId);
        }
    }

    /**
     * fromCompletion goes to the playlist's selectNext: PlayerEngineListener passes true when a
     * track ends, and next() passes false.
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
                    // A loaded player is paused only while its play flag is set, so a second pause
                    // does not notify again.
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
        // Releases with onStopped, then posts the stop event even when there was no player to
        // release.
        releasePlayer(true);
        EventBus.getDefault().post(new EventMessage2(2034));

    }

    /**
     * 释放播放器，但不会通知监听器
     */
    @Override
    public void release() {
        releasePlayer(false);
    }

    /**
     * Only http paths are resolved through MusicStorage, with mp3Path as the fallback, and checked
     * for emptiness; an empty result reports onError and onTrackSelected, stops and returns null.
     * Any other path is taken as a local file and is not checked for emptiness here.
     */
    private TrackMediaPlayer createPlayer(TrackInfo trackInfo) {
        String strPlayPath = trackInfo.getSongSummary().mp3Path;
        boolean local = false;
        if (UrlUtils.isHttpUrl(strPlayPath)) {
            strPlayPath = MusicStorage.getDefaultInstance().getPlayMusicPath(
                    trackInfo.getSongSummary().mp3Path);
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
        } else {
            local = true;
        }
        currentPath = strPlayPath;
        String userAgent = Util.getUserAgent(AppApplication.getInstance(), "fenvovan");
        TrackMediaPlayer player;
        // Every new player starts from a ratio of 1.0 until onVideoSizeChanged reports a size.
        aspectRatio = 1.0f;
        if (local) {
            Uri uri = FileUriUtil.getUriForFile(
                    AppApplication.getInstance(), new File(strPlayPath));
            player = new TrackMediaPlayer(new DefaultDataSourceFactory(AppApplication.getInstance(), userAgent, uri));
        } else {
            // The cache rewrite applies only to remote paths.
            if (AppSettings.getInstance().isEnableCacheVideo()) {
                strPlayPath = VideoCacheManager.getPlayableUrl(strPlayPath);
            }
            Uri uri = Uri.parse(strPlayPath);
            player = new TrackMediaPlayer(new DefaultDataSourceFactory(AppApplication.getInstance(), userAgent, uri));
        }

        try {
            AppLog.error(TAG, "path:" + strPlayPath);
            player.track = trackInfo;
            player.addListener(new PlayerEngineListener(this, player));
            // Unlike ExoPlayerEngine, onTrackSelected is sent here before prepare.
            if (listener != null) {
                listener.onTrackSelected(playlist.getSelectedTrack());
            }
            AppLog.info(TAG, "Player [buffering] " + player.track.getSongSummary().name);

            // Marked before prepare, so isPlaying is false and play() and pause() treat the player
            // as loading until STATE_READY clears the flag.
            player.preparing = true;

            player.prepare();
            // 加载歌曲时间统计-开始
            recordLoadTime(trackInfo);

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
     * A player that carries its track, a preparing flag read by the engine and
     * PlayerEngineListener, and pendingPlay, which records the last play or pause request made
     * while loading.
     */
    class TrackMediaPlayer extends PlayerListener {
        public TrackInfo track;
        public boolean preparing = false;
        public boolean pendingPlay = false;

        public TrackMediaPlayer(RendererBuilder rendererBuilder) {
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
     * release, the account model loses its player listener, and its equalizer, if any, is released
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
            PlayerController controller = AppApplication.getInstance().getAccountModel();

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
        // Needs a non-null playlist; the mode is stored on the playlist.
        playlist.setPlaylistPlaybackMode(mode);
    }

    @Override
    public Playlist.PlaylistPlaybackMode getPlaybackMode() {
        return playlist.getPlaylistPlaybackMode();
    }

}
