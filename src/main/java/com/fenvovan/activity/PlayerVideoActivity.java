/*
 * Plays a video with ExoPlayer through the PlayerListener wrapper, taking the video URI from the
 * launching intent on each resume. preparePlayer builds the player from a RendererBuilder and
 * attaches it to the SurfaceCompatView's surface. State callbacks switch the play/pause icon and
 * start or stop handler message 257, while updateProgress refreshes the seek bar and time labels.
 * releasePlayer saves the position in playerPosition, so a rebuilt player resumes from there.
 * Cookie handling, subtitle views, the audio capabilities receiver and stopping the app's other
 * player engine are set up once in initContent.
 */
package com.fenvovan.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.View;
import android.view.accessibility.CaptioningManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.text.CaptionStyleCompat;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.google.android.exoplayer.util.Util;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.component.SurfaceCompatView;
import com.fenvovan.player.PlayerListener;
import com.fenvovan.player.DefaultDataSourceFactory;
import com.fenvovan.util.DurationFormatter;
import com.utils.AppLog;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;

public class PlayerVideoActivity extends BaseActivity implements SurfaceCompatView.SurfaceListener, View.OnClickListener, PlayerListener.PlayerEventListener,
        PlayerListener.VideoListener, AudioCapabilitiesReceiver.Listener {

    /**
     * A single static instance, installed as the default java.net CookieHandler in initContent, so
     * every instance of this screen shares the same cookie store.
     */
    private static final CookieManager cookieManager = new CookieManager();


    private View shutter;
    private AspectRatioFrameLayout videoFrame;
    private SurfaceCompatView surfaceView;
    private SubtitleLayout subtitleView;
    /**
     * Null until preparePlayer builds one, and null again after releasePlayer.
     */
    PlayerListener player;
    /**
     * True when the player must call prepare before use. It is set on creation and after an error,
     * and preparePlayer clears it once prepare has run.
     */
    private boolean needPrepare;
    /**
     * Position in milliseconds, saved by releasePlayer and used as the seek target when a new
     * player is built. onNewIntent resets it to 0.
     */
    private long playerPosition;
    private Uri videoUri;
    private TextView totalTimeView;
    TextView playTimeView;
    ImageButton playButton;
    private SeekBar seekBar;

    private AudioCapabilitiesReceiver audioReceiver;
    boolean hasPendingStart;
    Handler mHandler = new PlayerVideoProgressHandler(this);
    private SeekBar.OnSeekBarChangeListener seekBarListener = new PlayerVideoSeekBarListener(this);

    static  {
        // Cookies are accepted only from the server that set them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * User caption preferences are read only on API 19 and later. Older devices get the default
     * style at scale 1.0. Text size is the default fraction times the user scale, so a scale of
     * 1.5 gives text 1.5 times the default fraction.
     */
    private void applyCaptionStyle() {
        CaptionStyleCompat captionStyle;
        float fontScale;
        if (Util.SDK_INT >= 19) {
            captionStyle = getCaptionUserStyle();
            fontScale = getCaptionFontScale();
        } else {
            captionStyle = CaptionStyleCompat.DEFAULT;
            fontScale = 1.0f;
        }
        subtitleView.setStyle(captionStyle);
        subtitleView.setFractionalTextSize(SubtitleLayout.DEFAULT_TEXT_SIZE_FRACTION * fontScale);
    }

    private PlayerListener.RendererBuilder createDataSourceFactory() {
        // ExoPlayer's Util builds the user agent from the given name plus app and platform
        // details.
        String userAgent = Util.getUserAgent(this, "fenvovan");
        return new DefaultDataSourceFactory(this, userAgent, videoUri);
    }

    @TargetApi(19)
    private float getCaptionFontScale() {
        CaptioningManager captioningManager =
                (CaptioningManager) getSystemService(Context.CAPTIONING_SERVICE);
        return captioningManager.getFontScale();
    }

    @TargetApi(19)
    private CaptionStyleCompat getCaptionUserStyle() {
        CaptioningManager captioningManager =
                (CaptioningManager) getSystemService(Context.CAPTIONING_SERVICE);
        return CaptionStyleCompat.createFromCaptionStyle(captioningManager.getUserStyle());
    }

    /**
     * The position is saved before release so the next preparePlayer can seek back to it. Setting
     * player to null makes preparePlayer build a fresh one.
     */
    private void releasePlayer() {
        if(player != null) {
            playerPosition = player.getCurrentPosition();
            player.release();
            player = null;
        }
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.black);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 257 is the progress update message
        mHandler.sendEmptyMessage(257);
    }

    /**
     * The player is rebuilt to match the new audio capabilities. Its playWhenReady and
     * backgrounded flags are read first, because releasePlayer nulls the player. The saved
     * position then carries playback over.
     */
    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        if (player == null) {
            return;
        }
        AppLog.error("PlayerVideoActivity", "onAudioCapabilitiesChanged");
        boolean backgrounded = player.getBackgrounded();
        boolean playWhenReady = player.getPlayWhenReady();
        releasePlayer();
        preparePlayer(playWhenReady);
        player.setBackgrounded(backgrounded);
    }

    @Override
    public void onCues(List<Cue> cues) {
        subtitleView.setCues(cues);
    }

    @Override
    public void onError(Exception e) {
        if (e instanceof UnsupportedDrmException) {
            // Special case DRM failures.
            UnsupportedDrmException unsupportedDrmException = (UnsupportedDrmException) e;
            // The DRM message is chosen as follows: below API 18 DRM is unsupported; otherwise an
            // unsupported scheme gets its own message and any other reason gets the generic one.
            int stringId = Util.SDK_INT < 18 ? R.string.drm_error_not_supported
                    : unsupportedDrmException.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                    ? R.string.drm_error_unsupported_scheme : R.string.drm_error_unknown;
            Toast.makeText(getApplicationContext(), stringId, Toast.LENGTH_LONG).show();
        }
        // Marks that the failed player must be prepared again the next time preparePlayer runs.
        needPrepare = true;
        resetPlayback();
    }

    /**
     * Drops the current player and position, so the next onResume reads the new intent's URI and
     * starts from 0. setIntent is needed because getIntent would otherwise keep returning the old
     * intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        releasePlayer();
        playerPosition = 0;
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        player.setBackgrounded(true);
        shutter.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        videoUri = getIntent().getData();
        applyCaptionStyle();
        // On the first resume, or after a release, a player is built and set to play. Otherwise
        // the existing player is just brought back to the foreground.
        if (player == null) {
            preparePlayer(true);
        } else {
            player.setBackgrounded(false);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // The shutter is hidden once the video size is known.
        shutter.setVisibility(View.GONE);
        // The ratio is width times pixel ratio over height. For example, 1920x1080 with a pixel
        // ratio of 1 gives about 1.78. A height of 0 falls back to 1 to avoid dividing by zero.
        videoFrame.setAspectRatio(
                height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        audioReceiver.unregister();
        // Stops pending progress messages before the player goes away.
        mHandler.removeMessages(257);
        releasePlayer();
    }

    /**
     * Maps the position onto a 0 to 1000 seek bar. For example, 30000 ms of 120000 ms gives 250.
     * The product is computed in long, so it cannot overflow int. The bar is left untouched while
     * the duration is unknown (0 or less). Returns the position in milliseconds.
     */
    public int updateProgress() {
        long pos = player.getCurrentPosition();
        long duration = player.getDuration();
        if(seekBar != null && duration > 0) {
            seekBar.setProgress((int) (1000 * pos / duration));
        }
        totalTimeView.setText(DurationFormatter.formatMillis((int) duration));
        playTimeView.setText(DurationFormatter.formatMillis((int) pos));
        return (int) pos;
    }

    /**
     * A new player is registered for events and video size, seeked to the saved position and
     * flagged for prepare. The surface and playWhenReady are applied on every call, so a reused
     * player also picks them up.
     */
    private void preparePlayer(boolean playWhenReady) {
        if(player == null) {
            player = new PlayerListener(createDataSourceFactory());
            player.addListener((PlayerListener.PlayerEventListener) this);
            player.setVideoListener((PlayerListener.VideoListener) this);
            player.seekTo(playerPosition);
            needPrepare = true;
        }
        if(needPrepare) {
            player.prepare();
            needPrepare = false;
        }
        player.setSurface(surfaceView.getSurface());
        player.setPlayWhenReady(playWhenReady);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.local_video_layout);
        View root = findViewById(R.id.root);
        root.setOnTouchListener(new PlayerVideoTouchListener(this));
        root.setOnKeyListener(new PlayerVideoKeyListener(this));

        shutter = findViewById(R.id.shutter);
        videoFrame = (AspectRatioFrameLayout) findViewById(R.id.video_frame);
        surfaceView = (SurfaceCompatView) findViewById(R.id.surface_view);
        surfaceView.setListener(this);
        playTimeView = findTextView(R.id.play_time);
        totalTimeView = findTextView(R.id.total_time);
        seekBar = findSeekBar(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        playButton = findImageButton(R.id.play_cb);
        playButton.setOnClickListener(new PlayerVideoPlayPauseListener(this));
        subtitleView = (SubtitleLayout) findViewById(R.id.subtitles);
        // Setup cookie policy.
        if(CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        audioReceiver = new AudioCapabilitiesReceiver(this, this);
        audioReceiver.register();
        // Stops the account model's player engine before video playback begins.
        AppApplication.getInstance().getAccountModel().getPlayerEngine().stop();
    }

    @Override
    public void onClick(View v) {

    }

    private void resetPlayback() {
    }

    final void clearPendingState() {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Both STATE_ENDED and STATE_IDLE stop the 257 progress messages. STATE_READY sends one
        // again and shows the pause icon only when playback is requested. STATE_ENDED also pauses
        // the player and returns the seek bar to 0.
        if (playbackState == ExoPlayer.STATE_ENDED) {
            resetPlayback();
        }
        switch (playbackState) {
            case ExoPlayer.STATE_IDLE: {
                mHandler.removeMessages(257);
                playButton.setImageResource(R.drawable.play_cb);
                break;
            }
            case ExoPlayer.STATE_PREPARING:
            case ExoPlayer.STATE_BUFFERING: {
                break;
            }
            case ExoPlayer.STATE_READY: {
                mHandler.sendEmptyMessage(257);
                if(playWhenReady) {
                    playButton.setImageResource(R.drawable.pause_cb);
                }else{
                    playButton.setImageResource(R.drawable.play_cb);
                }
                break;
            }
            case ExoPlayer.STATE_ENDED: {
                mHandler.removeMessages(257);
                player.setPlayWhenReady(false);
                seekBar.setProgress(0);
                playButton.setImageResource(R.drawable.play_cb);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onSurfaceAvailable(Surface holder, int width, int height) {
        if(player != null) {
            player.setSurface(holder);
        }
    }

    /**
     * The surface is cleared only if the released surface is the one the player currently holds.
     * This stops a stale surface's release from detaching a newer one.
     */
    @Override
    public void onSurfaceReleased(Surface holder) {
        if(player != null) {
            Surface surface = player.getSurface();
            if(surface != null && surface == holder) {
                player.clearSurface();
            }
        }
    }
}
