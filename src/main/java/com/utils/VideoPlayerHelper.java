/*
 * Runs video playback of one Uri on views found in an activity: video_view holds the aspect ratio,
 * surface_view supplies the Surface, and shutter hides until the first video size arrives. The
 * constructor attaches at once, which registers an audio-capability receiver and prepares a paused
 * player. The player can be released and rebuilt; resumePosition carries the position across that
 * gap, and needsRebuild decides whether prepare must run again. Surface, error, size and audio
 * callbacks keep the player in step, and release must be called to unregister the receiver.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.util.Util;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.component.FullAspectRatioFrameLayout;
import com.fenvovan.component.SurfaceCompatView;
import com.fenvovan.player.DefaultDataSourceFactory;
import com.fenvovan.player.PlayerListener;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.io.IOException;
import java.util.List;

public class VideoPlayerHelper implements SurfaceCompatView.SurfaceListener, PlayerListener.PlayerEventListener, PlayerListener.VideoListener, AudioCapabilitiesReceiver.Listener {

    private PlayerListener player;
    private boolean playWhenReady;
    private long resumePosition;
    private Uri uri;
    /**
     * A single CookieManager for the process, installed as the default CookieHandler when a helper
     * attaches; it accepts cookies only from the server that set them.
     */
    private static final CookieManager cookieManager;
    static {
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }
    private FrameLayout videoContainer;
    private SurfaceCompatView surfaceView;
    private View shutterView;
    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;
    private boolean needsRebuild;
    private Context context;

    public VideoPlayerHelper(Activity activity, Uri url) {
        uri = url;
        playWhenReady = false;
        attachToActivity(activity);
    }

    private void preparePlayer(boolean playWhenReady) {
        if (player == null) {
            // A new player starts at resumePosition, so a rebuilt player continues where the
            // released one stopped.
            player = new PlayerListener(buildRendererBuilder());
            player.addListener(this);
            player.setVideoListener(this);
            player.seekTo(resumePosition);
            needsRebuild = true;
        }
        if (needsRebuild) {
            player.prepare();
            needsRebuild = false;
        }
        // The surface and play flag are set on every call, including when the player already
        // exists.
        player.setSurface(surfaceView.getSurface());
        player.setPlayWhenReady(playWhenReady);
    }

    private PlayerListener.RendererBuilder buildRendererBuilder() {
        String userAgent = Util.getUserAgent(context, "songbox");
        return new DefaultDataSourceFactory(context, userAgent, uri);
    }

    private void releasePlayer() {
        if (player != null) {
            // The position is saved before the player is dropped; play or seekTo then rely on it
            // while player is null.
            resumePosition = player.getCurrentPosition();
            player.release();
            player = null;
        }
    }

    public void attachToActivity(Activity activity) {
        context = activity;
        videoContainer = (FrameLayout) activity.findViewById(R.id.video_view);
        surfaceView = (SurfaceCompatView) activity.findViewById(R.id.surface_view);
        surfaceView.setListener(this);
        shutterView = activity.findViewById(R.id.shutter);
        CookieHandler currentHandler = CookieHandler.getDefault();
        // Installs the shared manager only when it is not already the default.
        if (currentHandler != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(activity, this);
        audioCapabilitiesReceiver.register();
        preparePlayer(false);
    }

    public long getCurrentPosition() {
        if (player == null) {
            return resumePosition;
        } else {
            return player.getCurrentPosition();
        }
    }

    /**
     * The position a rebuilt player starts from, kept when the player is released.
     */
    public int getPendingPosition() {
        return (int) resumePosition;
    }

    public int getDuration() {
        if (player != null) {
            return (int) player.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * True only when the player exists, reports playback state 4 and is set to play when ready.
     */
    public boolean isPlaying() {
        if (player != null &&
                player.getPlaybackState() == 4 &&
                player.getPlayWhenReady()) {
            return true;
        } else {
            return false;
        }
    }

    public void pause() {
        playWhenReady = false;
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void replay() {
        if (player != null) {
            player.seekTo(0L);
        }
        // With no player, the seek is skipped, but play rebuilds the player from resumePosition.
        play();
    }

    public void play() {
        playWhenReady = true;
        if (player != null) {
            player.setPlayWhenReady(true);
        } else {
            // After release the player is rebuilt and started here.
            preparePlayer(true);
        }
    }

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        if (player == null) {
            return;
        }
        // The flags are read before release because releasePlayer sets player to null; the rebuilt
        // player gets them back, and resumePosition keeps the position.
        boolean backgrounded = player.getBackgrounded();
        boolean playWhenReady = player.getPlayWhenReady();
        releasePlayer();
        preparePlayer(playWhenReady);
        player.setBackgrounded(backgrounded);
    }

    @Override
    public void onError(Exception e) {
        if (e instanceof UnsupportedDrmException) {
            // Special case DRM failures.
            UnsupportedDrmException unsupportedDrmException = (UnsupportedDrmException) e;
            int stringId = Util.SDK_INT < 18 ? R.string.drm_error_not_supported
                    : unsupportedDrmException.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                    ? R.string.drm_error_unsupported_scheme : R.string.drm_error_unknown;
            Toast.makeText(context, stringId, Toast.LENGTH_LONG).show();
        }
        // Any error, DRM or not, marks the player so the next preparePlayer calls prepare again.
        needsRebuild = true;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // The ratio is width times the pixel ratio over height, or 1 for height 0: 1920x1080 at
        // pixel ratio 1 gives about 1.78.
        shutterView.setVisibility(View.GONE);
        if (videoContainer instanceof AspectRatioFrameLayout) {
            ((AspectRatioFrameLayout) videoContainer).setAspectRatio(
                    height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
        } else if(videoContainer instanceof FullAspectRatioFrameLayout) {
            // FullAspectRatioFrameLayout gets an extra false argument only while the account's
            // player engine has a current track.
            if(AppApplication.getInstance().getAccountModel().getPlayerEngine().getCurrentTrack() != null) {
                ((FullAspectRatioFrameLayout) videoContainer).setAspectRatio(
                        height == 0 ? 1 : (width * pixelWidthHeightRatio) / height, false);
            } else {
                ((FullAspectRatioFrameLayout) videoContainer).setAspectRatio(
                        height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
            }
        }
        AppLog.errorf("Utils", "width: %d, height: %d, ratio: %f", width, height, pixelWidthHeightRatio);
    }

    @Override
    public void onCues(List<Cue> cues) {
    }

    public void setPlayWhenReady(boolean playWhenReady){
        // Changes the player only when the value differs from the stored field.
        if(this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            if (player != null)
                player.setPlayWhenReady(playWhenReady);
        }
    }

    public void release() {
        // After this the receiver is unregistered; the player is gone, but its position stays in
        // resumePosition.
        audioCapabilitiesReceiver.unregister();
        releasePlayer();
    }

    public void seekTo(int position) {
        if (player != null) {
            player.seekTo((long) position);
        } else {
            // Without a player, the position is kept for the next preparePlayer.
            resumePosition = position;
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // States 1 to 4 need no action; state 5 clears the player's play flag.
        switch(playbackState) {
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            case 5:
                // playback ended
                player.setPlayWhenReady(false);
                break;
        }
    }

    @Override
    public void onSurfaceAvailable(Surface surface, int width, int height) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceReleased(Surface surface) {
        if (player != null) {
            Surface s = player.getSurface();
            // Only the surface the player actually uses is cleared, so the release of an older
            // surface does not remove a newer one.
            if (s != null && s == surface) {
                player.clearSurface();
            }
        }
    }

    public Bitmap getCurrentFrame() {
        // Uses the path part of the Uri as a file name, with the current or pending position as
        // the time.
        return extractFrame(uri.getPath(), getCurrentPosition());
    }

    public static Bitmap extractFrame(String fileName, long timeMs) {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(fileName);
            return metadataRetriever.getFrameAtTime(timeMs);
        } finally {
            try {
                metadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
