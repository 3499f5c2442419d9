/*
 * Turns the callbacks of one TrackMediaPlayer into PlayerEngineImpl actions. Play-flag changes
 * post EventBus events, an ended track advances or stops the playlist, any idle state stops the
 * engine, and ready and preparing states reach the PlaybackListener. When the player is ready with
 * its play flag set, it ends the load timer begun by recordLoadTime. Errors share the engine's
 * one-second burst counter, and video sizes update PlayerEngineImpl.aspectRatio before being
 * posted.
 */
package com.fenvovan.audio;

import com.google.android.exoplayer.ExoPlayer;
import com.fenvovan.api.AnalyticsTracker;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.event.EventMessage;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.SongSummary;
import com.fenvovan.player.PlayerListener;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

class PlayerEngineListener implements PlayerListener.PlayerEventListener {
    final PlayerEngineImpl engine;
    final PlayerEngineImpl.TrackMediaPlayer player;

    PlayerEngineListener(PlayerEngineImpl engine, PlayerEngineImpl.TrackMediaPlayer player) {
        this.engine = engine;
        this.player = player;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int s) {
        // engine.playWhenReady starts at -1, so the first callback after the engine is built
        // always posts; after that, an event goes out only when the flag flips.
        if (engine.playWhenReady != (playWhenReady ? 1 : 0)) {
            if (playWhenReady) {
                EventBus.getDefault().post(new EventMessage2(2033));
            } else {
                EventBus.getDefault().post(new EventMessage2(2034));
            }
            engine.playWhenReady = (playWhenReady ? 1 : 0);
        }
        AppLog.debug(PlayerEngineImpl.TAG, "onStateChanged:" + s);
        switch (s) {
        case ExoPlayer.STATE_BUFFERING:
            if (engine.listener != null) {
                engine.listener.onBuffering(player.track);
            }
            break;
        case ExoPlayer.STATE_ENDED:
            // Advances when a playlist exists and either the ended track is not the last or the
            // mode repeats; a null playlist, or a last track with no repeat mode, stops the
            // engine.
            if (engine.playlist != null && (!engine.playlist.isLastTrackOnList() || engine.playlist.getPlaylistPlaybackMode() == Playlist.PlaylistPlaybackMode.REPEAT || engine.playlist.getPlaylistPlaybackMode() == Playlist.PlaylistPlaybackMode.SHUFFLE_AND_REPEAT)) {
                if (player.track != engine.playlist.getSelectedTrack()) {
                    // -- workaround: ignore multiple calls when track completes
                    return;
                }
                engine.playNext(true);
            } else {
                //do stop
                engine.stop();
                AppLog.debug(PlayerEngineImpl.TAG, "ExoPlayer.STATE_ENDED stop");
            }

            // Reset after either branch, but not when the check above returns early.
            PlayerEngineImpl.aspectRatio = 1.f;

            break;
        case ExoPlayer.STATE_IDLE:
            // Every idle state stops the engine, which sends onStopped and posts the stop event.
            engine.stop();
            break;
        case ExoPlayer.STATE_READY:
            // Clearing preparing lets isPlaying report the play flag and sends play() and pause()
            // down their loaded-player paths.
            player.preparing = false;
            if (engine.listener != null) {
                if (playWhenReady) {
                    // The timer key matches the one started in recordLoadTime, so song id 42 ends
                    // the timer started for id 42. canPlay is then called with false and its
                    // result is ignored.
                    SongSummary songSummary = player.track.getSongSummary();
                    if (songSummary != null) {
                        // 加载歌曲时间统计-结束
                        NewUserStats.endTiming("加载歌曲时间统计_" + songSummary.id,
                                "开始加载到能播放的时间");
                    }

                    engine.listener.canPlay(player.track, false);
                } else {
                    engine.listener.onPaused(player.track, true);
                }
            }
            break;
        case ExoPlayer.STATE_PREPARING:
            player.preparing = true;
            if (engine.listener != null) {
                engine.listener.onPreparing(player.track);
            }

            break;
        }
    }

    @Override
    public void onError(Exception e) {
        final long now = System.currentTimeMillis();

        AppLog.warn(PlayerEngineImpl.TAG, "onError");
        // 统计作品播放失败
        AnalyticsTracker.getInstance().sendEvent("作品播放", "作品播放失败");

        // The count is kept per burst, timed from the burst's first error. For example, errors at
        // 0, 400 and 900 ms reach a count of 3, which is over 2, so the listener hears onError and
        // the engine stops; an error after 1000 ms starts over at 1.
        if (now - engine.lastErrorTime > 1000L) {
            engine.errorCount = 1;
            engine.lastErrorTime = now;
            AppLog.warn(PlayerEngineImpl.TAG, "PlayerEngineImpl " + engine.errorCount + " fail " +
                    "within FAIL_TIME_FRAME");
        } else {
            ++engine.errorCount;
            if (engine.errorCount > 2L) {
                AppLog.warn(PlayerEngineImpl.TAG, "PlayerEngineImpl too many fails, aborting " +
                        "playback");
                if (engine.listener != null) {
                    engine.listener.onError(player.track);
                }
                engine.stop();
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        AppLog.warn(PlayerEngineImpl.TAG, "onVideoSizeChanged");
        float videoWidth = width * pixelWidthHeightRatio;
        float videoHeight = height;
        // For example, 720 x 1280 with a pixel ratio of 1.0 gives 0.5625, and a zero height gives
        // 1 instead of a division by zero.
        float videoAspectRatio = (height == 0 ? 1 : videoWidth / videoHeight);
        PlayerEngineImpl.aspectRatio = videoAspectRatio;
        EventBus.getDefault().post(new EventMessage(1052, Float.valueOf(videoAspectRatio)));
    }
}
