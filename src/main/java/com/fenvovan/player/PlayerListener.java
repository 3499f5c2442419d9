package com.fenvovan.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.util.PlayerControl;
import com.utils.AppLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the media of one RendererBuilder with the ExoPlayer 1 surface the app's screens and
 * engines use: the STATE_* playback states, play-when-ready, a PlayerControl and state callbacks.
 * The media runs on android.media.MediaPlayer. States: IDLE until prepare(), PREPARING while the
 * media opens, READY (or BUFFERING while a stream waits for data), ENDED when the media is played
 * through; an error reports onError and goes back to IDLE. release() ends the player without
 * callbacks.
 */
public class PlayerListener implements ExoPlayer {
    private static final String TAG = "PlayerListener";

    /** Track type of setSelectedTrack for the video track. */
    public static final int TYPE_VIDEO = 0;

    /** Bits of getRendererFlags: the outputs a player builds. */
    public static final int RENDERER_VIDEO = 8;
    public static final int RENDERER_AUDIO = 16;
    public static final int RENDERER_TEXT = 32;

    public interface PlayerEventListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                float pixelWidthHeightRatio);
    }

    /** Text cues of the media; MediaPlayer here opens no text track, so none are sent. */
    public interface VideoListener {
        void onCues(List<Cue> cues);
    }

    /** Where the player reads its media: a Uri, opened with the given user agent. */
    public abstract static class RendererBuilder {
        final Context context;
        final String userAgent;
        final Uri uri;

        protected RendererBuilder(Context context, String userAgent, Uri uri) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.userAgent = userAgent;
            this.uri = uri;
        }
    }

    private final RendererBuilder rendererBuilder;
    private final CopyOnWriteArrayList<PlayerEventListener> listeners = new CopyOnWriteArrayList<>();
    private VideoListener videoListener;
    private MediaPlayer mediaPlayer;
    private PlayerControl playerControl;

    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int reportedState = STATE_IDLE;
    private boolean reportedPlayWhenReady;
    // a seek asked for before the media is open, applied once it is
    private long pendingPosition;
    private int bufferedPercentage;

    private Surface surface;
    private boolean backgrounded;
    private boolean videoDisabled;
    private boolean videoOutput;

    public PlayerListener(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
    }

    /** Which outputs to build (RENDERER_* bits); without RENDERER_VIDEO no surface is used. */
    protected int getRendererFlags() {
        return RENDERER_VIDEO | RENDERER_AUDIO | RENDERER_TEXT;
    }

    public void addListener(PlayerEventListener listener) {
        listeners.add(listener);
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    /**
     * Opens the media (again, after an error or the end). The player goes to PREPARING; a failure
     * to open reports onError and IDLE.
     */
    public void prepare() {
        videoOutput = (getRendererFlags() & RENDERER_VIDEO) != 0;
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                MediaCallbacks callbacks = new MediaCallbacks();
                mediaPlayer.setOnPreparedListener(callbacks);
                mediaPlayer.setOnCompletionListener(callbacks);
                mediaPlayer.setOnErrorListener(callbacks);
                mediaPlayer.setOnInfoListener(callbacks);
                mediaPlayer.setOnBufferingUpdateListener(callbacks);
                mediaPlayer.setOnVideoSizeChangedListener(callbacks);
            } else {
                mediaPlayer.reset();
            }
            bufferedPercentage = 0;
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Map<String, String> headers = new HashMap<>();
            if (rendererBuilder.userAgent != null) {
                headers.put("User-Agent", rendererBuilder.userAgent);
            }
            mediaPlayer.setDataSource(rendererBuilder.context, rendererBuilder.uri, headers);
            applySurface();
            state = STATE_PREPARING;
            reportState();
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(e);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = STATE_IDLE;
        surface = null;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (isOpen()) {
            if (playWhenReady) {
                // after the end, start() plays the media again from its start
                if (state == STATE_ENDED) {
                    state = STATE_READY;
                }
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        reportState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        positionMs = Math.max(0, positionMs);
        if (!isOpen()) {
            pendingPosition = positionMs;
            return;
        }
        mediaPlayer.seekTo((int) positionMs);
        if (state == STATE_ENDED) {
            state = STATE_READY;
            if (playWhenReady) {
                mediaPlayer.start();
            }
            reportState();
        }
    }

    /** The media's length in ms, or -1 while it is not open. */
    @Override
    public long getDuration() {
        return isOpen() ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public long getCurrentPosition() {
        return isOpen() ? mediaPlayer.getCurrentPosition() : pendingPosition;
    }

    @Override
    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public int getPlaybackState() {
        return state;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    /** True while the player plays or will play as soon as the media is ready. */
    public boolean isPlaying() {
        return playWhenReady && state != STATE_IDLE && state != STATE_ENDED;
    }

    public PlayerControl getPlayerControl() {
        if (playerControl == null) {
            playerControl = new PlayerControl(this);
        }
        return playerControl;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        applySurface();
    }

    public Surface getSurface() {
        return surface;
    }

    public void clearSurface() {
        surface = null;
        applySurface();
    }

    /** A backgrounded player goes on with the sound and drops the picture. */
    public void setBackgrounded(boolean backgrounded) {
        this.backgrounded = backgrounded;
        applySurface();
    }

    public boolean getBackgrounded() {
        return backgrounded;
    }

    /** For TYPE_VIDEO, an index below 0 turns the picture off and 0 or more turns it on. */
    public void setSelectedTrack(int type, int index) {
        if (type == TYPE_VIDEO) {
            videoDisabled = index < 0;
            applySurface();
        }
    }

    private boolean isOpen() {
        return mediaPlayer != null && (state == STATE_READY || state == STATE_BUFFERING || state == STATE_ENDED);
    }

    private void applySurface() {
        if (mediaPlayer == null) {
            return;
        }
        boolean show = videoOutput && !videoDisabled && !backgrounded && surface != null && surface.isValid();
        try {
            mediaPlayer.setSurface(show ? surface : null);
        } catch (IllegalStateException e) {
            AppLog.warn(TAG, "setSurface: " + e);
        }
    }

    private void fail(Exception e) {
        AppLog.warn(TAG, "playback error: " + e);
        state = STATE_IDLE;
        for (PlayerEventListener listener : listeners) {
            listener.onError(e);
        }
        reportState();
    }

    // tells the listeners when play-when-ready or the state differs from what they last heard
    private void reportState() {
        if (reportedPlayWhenReady == playWhenReady && reportedState == state) {
            return;
        }
        reportedPlayWhenReady = playWhenReady;
        reportedState = state;
        boolean when = playWhenReady;
        int now = state;
        for (PlayerEventListener listener : listeners) {
            listener.onPlayerStateChanged(when, now);
        }
    }

    private class MediaCallbacks implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnVideoSizeChangedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mp != mediaPlayer) {
                return;
            }
            state = STATE_READY;
            if (rendererBuilder.uri != null && !"http".equals(rendererBuilder.uri.getScheme())
                    && !"https".equals(rendererBuilder.uri.getScheme())) {
                bufferedPercentage = 100;
            }
            if (pendingPosition > 0) {
                mp.seekTo((int) pendingPosition);
                pendingPosition = 0;
            }
            if (playWhenReady) {
                mp.start();
            }
            reportState();
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mp != mediaPlayer) {
                return;
            }
            // played through: the player stops and waits for play-when-ready to start it again
            state = STATE_ENDED;
            playWhenReady = false;
            reportState();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (mp == mediaPlayer) {
                fail(new IOException("media error " + what + " (" + extra + ")"));
            }
            return true;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (mp != mediaPlayer) {
                return false;
            }
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && state == STATE_READY) {
                state = STATE_BUFFERING;
                reportState();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && state == STATE_BUFFERING) {
                state = STATE_READY;
                reportState();
            }
            return true;
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferedPercentage = percent;
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (mp != mediaPlayer || width == 0 || height == 0) {
                return;
            }
            for (PlayerEventListener listener : listeners) {
                listener.onVideoSizeChanged(width, height, 0, 1f);
            }
        }
    }
}
