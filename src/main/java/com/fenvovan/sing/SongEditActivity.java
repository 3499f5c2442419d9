/*
 * Shows a just-finished recording so the user can play it back and then save or discard it.
 * initContent reads the SingRecordData and an offset from the intent, builds the views and the
 * sliding settings panel, and wires the play button and seek bar to an AudioPlayer, plus a
 * VideoPlayer when the record has video. Every progress callback goes through updateProgressUi,
 * which moves the time text, the seek bar and the lyric view. Saving stops playback, mixes the
 * voice and music with Mp3Builder, and on completion stores the result in LocalSongTable, deletes
 * the temp files and opens the local song list.
 */
package com.fenvovan.sing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.database.model.LocalSongInfo;
import com.database.table.LocalSongTable;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;
import com.obtalin.audio.AudioPlayer;
import com.obtalin.audio.Mp3Builder;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.activity.SingSongActivity;
import com.fenvovan.component.MarkedSeekBar;
import com.fenvovan.component.slidingup.SlidingUpPanelLayout;
import com.fenvovan.fragments.SingAudioSettingFragment;
import com.fenvovan.model.SingRecordData;
import com.fenvovan.model.SongInfo;
import com.fenvovan.songlyric.LyricView;

import bus.EventBus;
import bus.Subscribe;

import callback.PairCallback;
import callback.PairValueCallback;
import callback.ValueCallback;

import common.IntentUtils;
import com.fenvovan.util.UserManager;

import config.AppConfig;
import config.ChatFileStorage;

import dialogs.CommonDialog;
import dialogs.ProgressDialog;

import com.fenvovan.event.MessageEvent;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

import song.SongManager;

import com.fenvovan.util.StatusBarUtil;

import com.fenvovan.util.FileUtil;
import com.utils.Logger;
import tools.VideoPlayer;

import com.fenvovan.api.WebUrls;

import com.fenvovan.util.DialogUtils;
import utils.FileProviderUtil;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.ToastUtils;

/**
 * Activity for post recording operations. Includes video preview, playback
 * and lyric adjustment for the recorded audio.
 */
public class SongEditActivity extends BaseActivity {
    /**
     * Offset in milliseconds taken from the intent; it is subtracted from the voice shift before
     * it reaches the player or the mixer.
     */
    private int offsetMs;
    private SingRecordData recordData;
    private VideoPlayer videoPlayer;
    private AudioPlayer audioPlayer = null;
    private boolean isSpecialMode;
    /**
     * Last millisecond and last whole second drawn by updateProgressUi; -1 means nothing drawn
     * yet, so the next value always draws.
     */
    private int lastPositionMs = -1;
    private int lastSecond = -1;

    private ImageView videoPreview, playButton;
    private TextView timeText, totalText;
    private MarkedSeekBar progressBar;
    private LyricView lyricView;
    private View videoView;
    private View saveButton;
    private SlidingUpPanelLayout panelLayout;
    private SingAudioSettingFragment settingFragment = null;

    /**
     * Voice shift chosen in the settings fragment; each unit is worth 10 ms, so 30 means 300 ms.
     */
    private int voiceProgress = 0;

    boolean noMusic = false;

    private boolean isSaved = false;

    /**
     * True when bit 1 of recordModel is set; every VideoPlayer call is guarded by this flag
     * because videoPlayer is only created when it holds.
     */
    private boolean hasVideo = false;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_sing_edit);
        // Registered here and unregistered in releaseResources so MessageEvent posts stop
        // reaching a destroyed activity.
        EventBus.getDefault().register(this);
        offsetMs = getIntent().getIntExtra("offsetMs", 0);
        Logger.info("SongEditActivity", "mOffsetMs:" + offsetMs);
        recordData = getIntent().getParcelableExtra("SingRecordData");
        // Without record data there is nothing to show, so the activity closes before any view is
        // set up.
        if (recordData == null) {
            finish();
            return;
        }
        noMusic = recordData.musicID == 0;
        // recordModel is read as bit flags: bit 1 means a video track, and the exact value 4
        // selects the special mode, which hides the prelude mark on the seek bar.
        hasVideo = (recordData.recordModel & 1) > 0;
        isSpecialMode = (recordData.recordModel == 4);
        // initViews must run before initBottomPanel, because the latter uses settingFragment and
        // lyricView, which initViews assigns.
        initViews();
        initBottomPanel();
        if (hasVideo) {
            videoView.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
        if (recordData == null) {
            super.releaseResources();
            return;
        }
        videoView.removeOnLayoutChangeListener(layoutChangeListener);
        // Listeners are cleared before stop so no late progress or completion callback touches
        // views that are being torn down.
        if (audioPlayer != null) {
            audioPlayer.setProgressListener(null);
            audioPlayer.setCompletionListener(null);
            audioPlayer.stop();
            audioPlayer = null;
        }
        // Removes the temp recording files; after a save they were already copied to storage by
        // saveLocalSong.
        deleteTempFiles();
        if (hasVideo) {
            if (videoPlayer != null) videoPlayer.release();
        }
        super.releaseResources();
    }

    @Override
    public void setTranslucentStatusBar(boolean hasTrasparentStatusBar) {
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        // fall back to a translucent dark status bar color
        if (!StatusBarUtil.setStatusBarDarkTheme(this, false))
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        // The action bar is padded by the status bar height only when the status bar is
        // transparent, so the bar content is drawn below it.
        findViewById(R.id.action_bar).setPadding(0, hasTrasparentStatusBar ? statusBarHeight : 0, 0, 0);
    }

    private void pausePlayback() {
        if (audioPlayer != null) audioPlayer.pause();
        playButton.setImageResource(R.drawable.singedit_play_ic);
        if (hasVideo) videoPlayer.pause();
    }

    private void startPlayback() {
        // Resetting both markers makes the first progress callback of the new run redraw even when
        // it repeats the last drawn position.
        lastPositionMs = -1;
        lastSecond = -1;
        videoPreview.setVisibility(View.GONE);
        playButton.setImageResource(R.drawable.singedit_pause_ic);
        // The old player's listeners are detached so only the new player drives the UI; a new
        // AudioPlayer is built on every start.
        if (audioPlayer != null) {
            audioPlayer.setProgressListener(null);
            audioPlayer.setCompletionListener(null);
        }
        final AudioPlayer player = new AudioPlayer();
        audioPlayer = player;
        audioPlayer.setProgressListener(new PairValueCallback<Integer, Integer>() {
            @Override
            public void onResult(Integer v1, Integer v2) {
                // Converts v1 into milliseconds by dividing by the sample rate and by two; for
                // example v1 = 88200 at 44100 Hz gives 1000 ms.
                int per = (int) (v1 * 1000.0f / recordData.recordSampleRate / 2.0f / 1);
                updateProgressUi(per, !isSeeking, !isSeeking, true);
                // recordDuration is in seconds, so playback resets once the whole seconds played
                // reach it, e.g. 180000 ms against 180 s.
                if ((per / 1000) >= recordData.recordDuration) {
                    resetPlayback();
                }
            }
        });
        audioPlayer.setCompletionListener(new ValueCallback<Long>() {
            @Override
            public void onResult(Long value) {
                // The reset is posted to the main handler 2000 ms after completion, so the views
                // are changed on the main thread.
                getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (audioPlayer == player) resetPlayback();
                    }
                }, 2000);
            }
        });
        audioPlayer.prepare(recordData.recordSampleRate, recordData.channel, recordData.recordSavePath,
                recordData.musicSavePath);
        audioPlayer.start();
        // Applies the saved voice shift right after start; voiceProgress 30 and offsetMs 100 give
        // 30 * 10 - 100 = 200 ms.
        applyVoiceOffset(voiceProgress * 1000 / 100 - offsetMs);
        if (hasVideo) videoPlayer.start();
    }

    /**
     * Tears down the audio player and returns the time text, the seek bar, the lyric view and the
     * button to the start state; the next play press builds a new player.
     */
    public void resetPlayback() {
        if (audioPlayer != null) {
            audioPlayer.setProgressListener(null);
            audioPlayer.setCompletionListener(null);
            audioPlayer.stop();
            audioPlayer = null;
        }
        timeText.setText("00:00");
        progressBar.setProgress(0);
        playButton.setImageResource(R.drawable.singedit_play_ic);
        updateProgressUi(0, true, true, true);
    }

    private void resumePlayback() {
        if (audioPlayer != null) audioPlayer.resume();
        playButton.setImageResource(R.drawable.singedit_pause_ic);
        // The video is only resumed when it is not already playing, so pause and resume stay
        // matched with the audio.
        if (hasVideo && !videoPlayer.isPlaying()) videoPlayer.resume();
    }

    /**
     * Stops audio before a save; the player reference is kept, and resetPlayback, which onSave
     * calls next, clears it.
     */
    private void releasePlayer() {
        if (audioPlayer != null) {
            audioPlayer.setProgressListener(null);
            audioPlayer.setCompletionListener(null);
            audioPlayer.stop();
        }

    }

    private void initViews() {
        if (recordData.musicName.length() > 0) {
            ((TextView) findTextView(R.id.action_title)).setText(recordData.musicName);
        }
        playButton = findImageView(R.id.iv_play);

        timeText = findTextView(R.id.tv_time);
        totalText = findTextView(R.id.tv_total);


        progressBar = (MarkedSeekBar) findViewById(R.id.mSeekBar);

        View helpView = findViewById(R.id.tv_help);

        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The feedback page is only opened for a real song, whose id is formatted into the
                // feedback URL.
                if (recordData != null && recordData.musicID > 0) {
                    Navigator.openWebView(getString(R.string.song_feed_back), String.format(Locale.getDefault(), WebUrls.SONG_FEEDBACK_URL, recordData.musicID));
                }
            }
        });
        helpView.setVisibility(noMusic ? View.GONE : View.VISIBLE);

        panelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        panelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }

            @Override
            public void onPanelCollapsed(View panel) {
                // The panel flag is kept in step with user drags, and the arrow on the settings
                // fragment shows which way the panel can move.
                isPanelExpanded = false;
                settingFragment.moveSettingView.setImageResource(R.drawable.arrow_move_up);

            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelExpanded(View panel) {
                isPanelExpanded = true;
                settingFragment.moveSettingView.setImageResource(R.drawable.arrow_move_down);
            }
        });

        lyricView = (LyricView) findViewById(R.id.mLyricView);
        // A null lyric path becomes an empty string so that building the File below does not fail.
        if (recordData.musicLyricPath == null) recordData.musicLyricPath = "";
        // With bit 0x4 of recordModel set, only the lyric lines between startTime and endTime are
        // loaded; otherwise the whole lyric is loaded.
        if ((recordData.recordModel & 0x4) > 0)
            lyricView.loadLyricSection(new File(recordData.musicLyricPath),
                    recordData.startTime, recordData.endTime);
        else
            lyricView.loadLyric(new File(recordData.musicLyricPath));
        // The prelude mark is placed at prelude seconds over duration; for a 20 s prelude in a 200
        // s take, the mark sits at 0.1 of the bar.
        float tagValue = (float) lyricView.getPreludeSeconds() / recordData.recordDuration;
        if (tagValue < 0.5f && !isSpecialMode) {
            progressBar.setMarketColor(0xc3ff7a7a);
            progressBar.addMark(tagValue);
        }
        // The seek bar works in percent from 0 to 100.
        progressBar.setMax(100);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean touchSeeking) {
                // Only user drags are handled; while dragging, just the time text is moved, and
                // the real seek waits for the finger to lift.
                if (touchSeeking) {
                    pendingSeekProgress = progress;
                    // Percent to seconds: 50 percent of a 180 s take is 90 s, shown as 90000 ms.
                    int seekTo = (int) (pendingSeekProgress / 100.0f * recordData.recordDuration);
                    updateProgressUi(seekTo * 1000, true, false, false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While isSeeking is true, the progress callback leaves the text and the bar alone
                // so they do not fight the drag.
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.info("OnSeekBarChangeListener", "onStopTrackingTouch:" + pendingSeekProgress);
                isSeeking = false;
                // -1 means no drag moved the bar, so a plain tap that changed nothing does not
                // seek.
                if (pendingSeekProgress > -1) {
                    seekToPercent(pendingSeekProgress);
                }
                pendingSeekProgress = -1;
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play button cycles through states: no player or a stopped one starts fresh,
                // playing pauses, paused resumes.
                if (audioPlayer == null || audioPlayer.isStopped()) {
                    startPlayback();
                } else if (audioPlayer != null && audioPlayer.isPlaying()) {
                    pausePlayback();
                } else if (audioPlayer != null && audioPlayer.isPaused()) {
                    resumePlayback();
                }
            }
        });
        findViewById(R.id.btn_resing).setOnClickListener(this::onResing);

        findViewById(R.id.btn_resing).setOnClickListener(this::onResing);


        settingFragment = (SingAudioSettingFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fg_sing_setting);
        // A null click listener on the fragment container keeps taps on the panel from reaching
        // views below it.
        findViewById(R.id.fg_sing_setting).setOnClickListener(null);

        settingFragment.setVoiceMoveCallback(new PairCallback<Integer, Integer>() {
            @Override
            public void onResult(Integer v1, Integer v2) {
                // Each step of the fragment's slider is 10 ms, so moving from 10 to 30 shifts the
                // voice by (30 - 10) * 10 = 200 ms; the new position is kept for the next start or
                // save.
                int ms = (v2 - v1) * 1000 / 100;
                voiceProgress = v2;
                applyVoiceOffset(ms);
                Logger.info("SongEditActivity", "move voice progress=>" + v2 + ",move ms:" + ms);
            }
        });


        videoPreview = (ImageView) findViewById(R.id.iv_video_preview);
        videoView = findViewById(R.id.video_view);

        if (hasVideo) {
            videoPlayer = new VideoPlayer(this,
                    FileProviderUtil.getUriForFile(this, new File(recordData.videoSavePath)));
            videoView.setVisibility(View.VISIBLE);
            // The video thumbnail is looked for next to the video file with a ".jpg" suffix; if it
            // cannot be decoded the preview is hidden.
            Bitmap videoThumb = BitmapFactory.decodeFile(recordData.videoSavePath + ".jpg");
            if (videoThumb != null) {
                videoPreview.setImageBitmap(videoThumb);
                videoPreview.setVisibility(View.VISIBLE);
            } else {
                videoPreview.setVisibility(View.GONE);
            }
        } else {
            videoView.setVisibility(View.GONE);
            videoPreview.setVisibility(View.GONE);
        }


    }

    private void initBottomPanel() {
        // Duration in seconds shown as mm:ss; 185 s becomes "03:05".
        String text = String.format("%02d:%02d", recordData.recordDuration / 60, recordData.recordDuration % 60);
        ((TextView) findTextView(R.id.tv_total)).setText(text);
        // Music pitch controls are shown only when the record has no backing music.
        settingFragment.setMusicPitchVisible(noMusic);
        settingFragment.hidePitch();
        // A recordModel of exactly 1 switches the lyric view to another display mode.
        if (recordData.recordModel == 1) {
            lyricView.setDisplayMode(0, 1);
        }
        saveButton = findViewById(R.id.btn_over);
        saveButton.setOnClickListener(this::onSave);
    }

    /**
     * Percent picked by the current drag, or -1 when no drag is pending; onStopTrackingTouch
     * consumes and resets it.
     */
    private int pendingSeekProgress = -1;
    private boolean isSeeking = false;

    public void seekToPercent(int perStep100) {
        // Values outside 0 to 100 are ignored, so a stray -1 never seeks.
        if (perStep100 < 0 || perStep100 > 100) return;
        // Seeks the audio in seconds; 25 percent of 200 s is 50 s.
        int seekTo = (int) (perStep100 / 100.0f * recordData.recordDuration);
        if (audioPlayer != null) audioPlayer.seekTo(seekTo);
        int voiceMs = voiceProgress * 1000 / 100;
        applyVoiceOffset(voiceMs - offsetMs);
        int audioMs = seekTo * 1000;
        updateProgressUi(audioMs, true, false, false);

        if (hasVideo) {
            // The video position adds the voice shift to the audio position and is capped at the
            // video length so it never seeks past the end.
            int videoMs = audioMs + voiceMs;
            int duration = videoPlayer.getDuration();
            if (videoMs > duration) {
                videoMs = duration;
            }
            // The video seek lands 10 ms before the computed point.
            videoPlayer.seekTo(videoMs - 10);
        }
    }

    boolean isPanelExpanded = true;
    View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                   int oldTop, int oldRight, int oldBottom) {

            // The bounds are read 300 ms after the layout change, once the new positions are in
            // place.
            videoView.postDelayed(new Runnable() {
                @Override
                public void run() {

                    View settingView = settingFragment.getView();
                    if (settingView == null) return;
                    // The panel height is cut by the overlap between the bottom of the video and
                    // the top of the settings view, so the collapsed panel starts where the video
                    // ends.
                    int offset = videoView.getBottom() - settingView.getTop();
                    if (offset != 0) {
                        if (hasVideo) {
                            panelLayout.setPanelHeight(settingFragment.getView().getHeight() - offset);
                        } else {
                            panelLayout.setPanelHeight(settingFragment.getView().getHeight());
                        }
                    }
                }
            }, 300);
        }
    };

    private ProgressDialog progressDialog = null;
    private CommonDialog confirmDialog = null;

    /**
     * The flag is set at once rather than waiting for the slide listener, so a second call before
     * the animation ends does nothing.
     */
    public void collapsePanel() {
        if (isPanelExpanded) {
            isPanelExpanded = false;
            panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    public void goToSing() {
        Intent i = new Intent(getActivity(), SingSongActivity.class);
        // The same record data goes back to the singing screen so the new take uses the same song
        // settings; this screen is closed.
        i.putExtra("SingRecordData", recordData);
        IntentUtils.startActivity(i);
        finish();

    }

    public void expandPanel() {
        if (!isPanelExpanded) {
            isPanelExpanded = true;
            panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    public void updateProgressUi(int progressMs, boolean updateText, boolean updateSeekbar, boolean updateLyric) {
        // Zero or negative positions show 00:00, an empty bar and the lyric start, without the
        // dedup checks below.
        if (progressMs <= 0) {
            String text = String.format("%02d:%02d", 0, 0);
            if (updateText) {
                timeText.setText(text);
            }
            if (updateSeekbar) {
                progressBar.setProgress(0);
            }
            if (updateLyric) {
                seekLyricView(0);
            }
        } else {
            // Repeated callbacks with the same position are dropped; the text and the bar only
            // change when the whole second changes, while the lyric follows every new millisecond.
            if (progressMs == lastPositionMs) return;
            lastPositionMs = progressMs;
            int progress = progressMs / 1000;
            int minitues = progress;
            if (minitues != lastSecond) {
                //progress 不变不再更新
                lastSecond = minitues;
                String text = String.format("%02d:%02d", progress / 60, progress % 60);
                if (updateText) {
                    timeText.setText(text);
                }
                // Seek bar percent from whole seconds: 45 s of a 180 s take gives 25.
                int percent = (int) (progress * 100 / recordData.recordDuration);
                if (updateSeekbar) {
                    progressBar.setProgress(percent);
                }
            }
            if (updateLyric) {
                seekLyricView(progressMs);
            }
        }
    }

    private long mixStartTime = 0;

    public void buildMp3(String musicPath, String audioPath, int musicOffsetMs) {
        mixStartTime = System.currentTimeMillis();
        Mp3Builder mp3Builder = new Mp3Builder();
        // Mixes the recorded voice with the music; musicOffsetMs is the voice shift after
        // subtracting offsetMs.
        mp3Builder.setup(audioPath, musicPath, hasVideo, recordData);
        mp3Builder.setMixMusic(true);
        mp3Builder.setOffsetMs(musicOffsetMs);
        mp3Builder.setProgressListener(new PairValueCallback<Long, Long>() {
            @Override
            public void onResult(final Long v1, Long v2) {
                if (progressDialog != null) {
                    // Shown as a whole percent; 250 of 1000 shows " 25%".
                    String text = String.format(" %d", (int) (v1 * 100 / v2)) + "%";
                    progressDialog.setProgressText(text);
                }
            }
        });
        mp3Builder.setCompletionListener(new ValueCallback<Long>() {
            @Override
            public void onResult(Long value) {
                if (progressDialog != null) {
                    progressDialog.dismissAllowingStateLoss();
                    progressDialog = null;
                }
                // The record data takes the effect and volume settings from AppConfig at
                // completion, so saveLocalSong stores the values in use when the mix ended.
                recordData.reverbType = AppConfig.getInstance().getReverbType();
                recordData.recordVolume = AppConfig.getInstance().getRecordVolume();
                recordData.musicPitch = AppConfig.getInstance().getMusicPitch();
                recordData.musicVolume = AppConfig.getInstance().getMusicVolume();
                // The mixed file is copied to storage before deleteTempFiles removes the temp
                // originals; swapping the order would lose the result.
                saveLocalSong();
                isSaved = true;
                deleteTempFiles();
                // The save button is enabled again here after onSave disabled it for the length of
                // the mix.
                saveButton.setEnabled(true);
                finishSaved();
            }
        });
        mp3Builder.start();
    }

    public void finishSaved() {
        Navigator.openLocalSongsDefault();
        finish();
    }

    public void deleteTempFiles() {
        FileUtil.delete(recordData.recordSavePath);
        // A take without flag 1 (video) is audio-only, whose temp output is the final mp3; video
        // takes remove the video and its thumbnail.
        if ((recordData.recordModel & 1) == 0) {
            FileUtil.delete(recordData.finalMp3Path);
        } else {
            FileUtil.delete(recordData.videoSavePath);
            FileUtil.delete(recordData.videoSavePath + ".jpg");
        }
    }

    public boolean isExpanded() {
        return isPanelExpanded;
    }

    public void applyVoiceOffset(int ms) {
        // With no player the shift is not sent; startPlayback applies it again on the next start.
        if (audioPlayer != null) {
            audioPlayer.setVoiceOffset(ms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads any error carried in the result intent of a share; a cancel is ignored and any
        // other error shows a failure toast.
        if (data != null) {
            FacebookException error = NativeProtocol.getExceptionFromErrorData(
                    NativeProtocol.getErrorDataFromResultIntent(data));
            if (error != null) {
                if (error instanceof FacebookOperationCanceledException) {
                } else {
                    ToastUtils.show(R.string.share_failed);
                }
            }
        }
    }

    private void seekLyricView(int ms) {
        // Lyric time is the playback position plus startTime, so a section that starts at 30000 is
        // shown at 35000 when 5000 ms have played.
        lyricView.seekTo(ms + recordData.startTime);
    }

    // Called on the main thread when a MessageEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        int type = event.type;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is routed to interceptBack and always consumed, so it cannot skip the
            // unsaved-take prompt.
            case KeyEvent.KEYCODE_BACK:
                interceptBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean interceptBack() {
        // While the mix is running, back does nothing, so the activity stays open until the
        // completion listener finishes it.
        if (progressDialog != null && progressDialog.isVisible()) return true;
        // Only a logged-in user with an unsaved take is asked to confirm; otherwise the activity
        // closes right away.
        if (!isSaved && UserManager.getInstance().getUid() > 0) {
            confirmDialog = DialogUtils.showUpdateDialog(getActivity(),
                    getString(R.string.title_tip),
                    getString(R.string.is_exit_whitout_saved),
                    getString(R.string.ok), getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                                confirmDialog = null;
                            }
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                                confirmDialog = null;
                            }
                        }
                    });
        } else {
            finish();
        }
        return true;
    }

    public void onResing(View v) {
        // Going back to sing without saving needs confirmation; confirmDialog is cleared on either
        // button so it is never dismissed twice.
        if (!isSaved) {
            confirmDialog = DialogUtils.showUpdateDialog(getActivity(),
                    getString(R.string.title_tip),
                    getString(R.string.is_resing_whitout_saved),
                    getString(R.string.ok), getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                                confirmDialog = null;
                            }
                            goToSing();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (confirmDialog != null) {
                                confirmDialog.dismiss();
                                confirmDialog = null;
                            }
                        }
                    });
        } else {
            goToSing();
        }
    }

    public void onSave(View v) {
        // A disabled button means a save is already running, so a second tap returns here; passing
        // null skips that check.
        synchronized (this) {
            if (v != null) {
                if (!v.isEnabled()) return;
                v.setEnabled(false);
            }
            // Audio playback stops before mixing starts.
            releasePlayer();
            String msgText = getString(R.string.building_mp3);
            progressDialog = DialogUtils.showLoading(getActivity(), msgText, null);
            progressDialog.setProgressText("1%");
            int max = 1000;
            // Voice shift in ms from the slider, 30 giving 300; subtracting offsetMs gives the
            // offset handed to the mixer.
            int mp3Offset = voiceProgress * max / 100;
            int recordOffset = mp3Offset - offsetMs;
            buildMp3(recordData.musicSavePath, recordData.recordSavePath, recordOffset);
            resetPlayback();
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {
            // exceptions from super.onStart() are ignored
        }
        // The voice shift control is always shown, while the move control is shown only for takes
        // with video.
        settingFragment.setVoiceMoveVisible(true);
        settingFragment.setMoveVisible(hasVideo);
    }

    /**
     * 保存音频文件数据库
     *
     * @return true
     */
    public boolean saveLocalSong() {
        // Picks the video file when bit 1 of recordModel is set, else the final mp3, and copies it
        // into ChatFileStorage under the same file name.
        int songId = recordData.musicID;
        String fileSampleSave = (recordData.recordModel & 1) != 0 ? recordData.videoSavePath : recordData.finalMp3Path;
        String fileNameSave = FileUtil.getFileName(fileSampleSave);
        String filePathSave = ChatFileStorage.getFilePath(fileNameSave);
        FileUtil.copy(fileSampleSave, filePathSave, true);
        Logger.debug("SongEditActivity", "savePath:" + filePathSave);

        // The raw mix path swaps the last four characters, the extension, for "_raw.m4a", so
        // "/a/b.mp4" gives "/a/b_raw.m4a"; it is copied to storage and then deleted.
        String rawMixPath = fileSampleSave.substring(0, fileSampleSave.length() - 4) + "_raw.m4a";
        FileUtil.copy(rawMixPath, ChatFileStorage.getFilePath(FileUtil.getFileName(rawMixPath)), true);
        FileUtil.delete(rawMixPath);

        LocalSongInfo info = new LocalSongInfo();
        info.songId = songId;
        info.filePath = filePathSave;
        // Song name, singer and cover come from SongManager when the song is known; otherwise a
        // fixed name and the current user's nickname are used.
        SongInfo tmpInfo = SongManager.getInstance().getSongInfo(songId);
        if (tmpInfo != null) {
            info.songName = tmpInfo.name;
            info.singer = tmpInfo.singer;
            info.cover = tmpInfo.cover;
        } else {
            info.songName = getString(R.string.cantata_mode_record);
            if (UserManager.getInstance().getCurrentUser() != null) {
                info.singer = UserManager.getInstance().getCurrentUser().getNickName();
            }
        }
        // The row is stamped with the current time and the settings stored in the record data,
        // then inserted as one row in LocalSongTable.
        long tranTime = System.currentTimeMillis();
        Date date = new Date();
        date.setTime(tranTime);
        info.date = date;
        info.duration = recordData.recordDuration;
        info.score = recordData.recordScore;
        info.headsetOn = recordData.headsetOn;
        info.reverbType = recordData.reverbType;
        info.recordVolume = recordData.recordVolume;
        info.musicVolume = recordData.musicVolume;
        info.musicPitch = recordData.musicPitch;
        info.recordModel = recordData.recordModel;
        info.lyricCutPath = recordData.lyricCutPath;
        info.isCreateChorus = recordData.isCreateChorus;
        info.startTime = recordData.startTime;
        info.endTime = recordData.endTime;
        if (lyricView != null) {
            info.preludeSeconds = lyricView.getPreludeSeconds();
        }

        LocalSongTable.insert(info.toContentValues());
        return true;
    }
}
