/*
 * Receives the callbacks of one ExoTrackMediaPlayer and turns them into ExoPlayerEngine actions
 * and PlaybackListener calls. A change in the play flag is posted on the EventBus once per change.
 * Buffering, preparing and ready states go to the engine's listener. A finished track advances or
 * stops the playlist, and an idle state tears playback down. Errors are counted in the engine's
 * shared lastErrorTime and errorCount fields, and video size changes are posted as an aspect
 * ratio. It reads and writes package-private engine fields directly, so it must stay in the
 * engine's package.
 */
package com.fenvovan.audio;

import android.media.audiofx.Equalizer;

import com.google.android.exoplayer.ExoPlayer;
import com.fenvovan.AppApplication;
import com.fenvovan.api.AnalyticsTracker;
import com.fenvovan.event.EventMessage;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.model.PlayerController;
import com.fenvovan.model.Playlist;
import com.fenvovan.player.PlayerListener;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

class ExoEngineListener implements PlayerListener.PlayerEventListener {
    final ExoPlayerEngine engine;
    /**
     * The player this listener was added to in createPlayer; every callback reports its track, not
     * the track of whatever player the engine holds now.
     */
    final ExoPlayerEngine.ExoTrackMediaPlayer player;

    ExoEngineListener(ExoPlayerEngine engine, ExoPlayerEngine.ExoTrackMediaPlayer player) {
        this.engine = engine;
        this.player = player;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int s) {
        AppLog.error(ExoPlayerEngine.TAG, "PlayWhenReady : " + playWhenReady + "   PlayBackState : " + s);
        // engine.playWhenReady starts at -1, so the first callback after the engine is built
        // always posts. After that, an event goes out only when the flag flips: callbacks with
        // true, true, false post once for true and once for false.
        if (engine.playWhenReady != (playWhenReady ? 1 : 0)) {
            if (playWhenReady) {
                EventBus.getDefault().post(new EventMessage2(2053));
            } else {
                EventBus.getDefault().post(new EventMessage2(2054));
            }
            engine.playWhenReady = (playWhenReady ? 1 : 0);
        }

        switch (s) {
        case ExoPlayer.STATE_BUFFERING:
            if (engine.listener != null) {
                engine.listener.onBuffering(player.track);
            }
            break;
        case ExoPlayer.STATE_ENDED:
            // Stops only when the last track has ended and the mode is neither REPEAT nor
            // SHUFFLE_AND_REPEAT; every other case advances the playlist.
            if (engine.playlist.isLastTrackOnList() && engine.playlist.getPlaylistPlaybackMode() != Playlist.PlaylistPlaybackMode.REPEAT && engine.playlist.getPlaylistPlaybackMode() != Playlist.PlaylistPlaybackMode.SHUFFLE_AND_REPEAT) {
                //do stop
                engine.stop();
                AppLog.debug(ExoPlayerEngine.TAG, "ExoPlayer.STATE_ENDED stop");
            } else {
                if (player.track != engine.playlist.getSelectedTrack()) {
                    // -- workaround: ignore multiple calls when track completes
                    return;
                }
                // Passing true tells the playlist's selectNext that the move comes from
                // completion; play() then rebuilds the player for the new selection.
                engine.playNext(true);
            }
            break;
        case ExoPlayer.STATE_IDLE:
            // When the guest model reports prepared, teardown is done here step by step and its
            // prepared flag is reset; otherwise engine.stop() runs releasePlayer(true), which also
            // sends onStopped and clears the model.
            PlayerController controller = AppApplication.getInstance().getGuestModel();
            if (controller != null && controller.isPrepared()) {
                if (engine.listener != null) {

                    engine.listener.onStopped(player.track);
                }
                controller.setPlayerListener((PlayerListener) null);
                // This releases engine.player, the engine's current player, and nulls it so later
                // engine calls see no player.
                if (engine.player != null) {
                    engine.player.release();
                    engine.player = null;
                }
                Equalizer eq = controller.getEqualizer();
                if (eq != null) {
                    AppLog.debug(ExoPlayerEngine.TAG, "eq.release().release");
                    eq.release();
                    controller.setEqualizer(null);
                }
                controller.setPrepared(false);
                AppLog.debug(ExoPlayerEngine.TAG, "RUN--->A");
            } else {
                engine.stop();
                AppLog.debug(ExoPlayerEngine.TAG, "RUN--->b");
            }

            break;
        case ExoPlayer.STATE_READY:
            // Clearing preparing lets isPlaying report the play flag and sends play() and pause()
            // down their loaded-player paths.
            player.preparing = false;
            if (engine.listener != null) {
                // With the play flag set, canPlay is called with false and its result is ignored;
                // otherwise the ready player is reported as paused.
                if (playWhenReady) {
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

        AppLog.warn(ExoPlayerEngine.TAG, "onError");
        // 统计作品播放失败
        AnalyticsTracker.getInstance().sendEvent(
                "作品播放", "作品播放失败");

        // The count is kept per burst, timed from the burst's first error, because later errors in
        // the burst don't move lastErrorTime. For example, errors at 0, 400 and 900 ms reach a
        // count of 3, which is over 2, so the listener hears onError and playback stops; an error
        // after 1000 ms starts over at 1.
        if (now - engine.lastErrorTime > 1000L) {
            engine.errorCount = 1;
            engine.lastErrorTime = now;
            AppLog.warn(ExoPlayerEngine.TAG, "PlayerEngineImpl " + engine.errorCount + " fail " +
                    "within FAIL_TIME_FRAME");
        } else {
            ++engine.errorCount;
            if (engine.errorCount > 2L) {
                AppLog.warn(ExoPlayerEngine.TAG, "PlayerEngineImpl too many fails, aborting " +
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
        AppLog.warn(ExoPlayerEngine.TAG, "onVideoSizeChanged");
        float videoWidth = width * pixelWidthHeightRatio;
        float videoHeight = height;
        // Width is scaled by the pixel ratio before dividing. For example, 720 x 1280 with a ratio
        // of 1.0 gives 0.5625, and a zero height gives 1 instead of a division by zero.
        float videoAspectRatio = (height == 0 ? 1 : videoWidth / videoHeight);
        EventBus.getDefault().post(new EventMessage(1052, Float.valueOf(videoAspectRatio)));
    }
}
