/*
 * Runs one karaoke recording session. It reads a SingRecordData from the launching intent and uses
 * the recordModel bits to choose NORMAL, MV or MTV mode and to set the clip, chorus and opera (no
 * accompaniment) flags. It then builds the views, loads lyrics and pitch data, and creates the
 * accompaniment player in initMusic; MV mode first shows a camera preview and creates the player
 * only after onCaptured. Event 2003 shows the total time and starts the countdown, after which
 * prepareRecording builds an AudioRecorder linked to the mixer and startRecording starts it.
 * stopRecording stores an action code in pendingAction, and onRecorderStopped reads that code to
 * open the edit screen, finish, reopen the camera preview or restart the music.
 */
package com.fenvovan.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.multithreaddownload.DownloadManager;
import com.database.SongDbManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obtalin.audio.AudioConfig;
import com.obtalin.audio.AudioRecorder;
import com.obtalin.audio.AudioTimeUtils;
import com.obtalin.audio.MusicDecoder;
import com.obtalin.audio.MusicPlayer;
import com.fenvovan.AppConfig;
import com.fenvovan.AppPaths;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.component.CircleImageView;
import com.fenvovan.component.ProgressWheel;
import com.fenvovan.component.RatioLinearLayout;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.fragments.AudioSettingFragment;
import com.fenvovan.fragments.CameraPreviewFragment;
import com.fenvovan.api.AnalyticsTracker;
import com.fenvovan.api.BufferPool;
import com.fenvovan.api.MusicStorage;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.model.SingRecordData;
import com.fenvovan.model.SongInfo;
import com.fenvovan.model.UserInfo;
import com.fenvovan.songlyric.ChorusLyricView;
import com.fenvovan.songlyric.ChorusLyricView2;
import com.fenvovan.songlyric.LyricPitchView2;
import com.fenvovan.songlyric.LyricView;
import com.fenvovan.util.BitmapUtil;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.EventPoster;
import com.fenvovan.util.ExceptionLogUtil;
import com.fenvovan.util.FileUriUtil;
import com.fenvovan.util.LyricHelper;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.PermissionHelper;
import com.fenvovan.util.RefreshLayoutHelper;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;
import com.utils.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;

import org.wysaid.view.CameraGLSurfaceView;

/**
 * 演唱歌
 */
public class SingSongActivity
        extends BaseActivity
        implements CameraPreviewFragment.CaptureCallback,
                   ChorusLyricView.RoleChangeListener,
                   LyricView.LrcEndListener {
    static final String TAG = "SingSongActivity";

    /**
     * Chosen by parseRecordType from the recordModel bits: bit 1 gives MV, bit 8 gives MTV, and
     * anything else gives NORMAL. MV is tested first, so a model with both bits set becomes MV. MV
     * and MTV share one layout in updateLayoutForType.
     */
    enum RecordType {
        NORMAL, MV, MTV
    }

    /**
     * Set from the camera preview's result in onCaptured and read only when initVideoRecorder
     * creates a recorder, where they go to setCameraPaused and setFilter. Because they are static,
     * they keep their values across activity instances in the same process.
     */
    private static boolean mirrorVideo;
    private static int videoOrientation;

    AudioSettingFragment settingFragment = null;
    /**
     * The fields are declared with the base types, but initMusic assigns a MusicPlayer and
     * prepareRecording an AudioRecorder. prepareRecording links them both ways with setMixer and
     * setVoicePlayer, so they must be replaced together.
     */
    com.obtalin.audio.AudioMixer musicPlayer = null;
    com.obtalin.audio.AudioPlayer recorder = null;

    private AlertLoadingDialog loadingDialog = null;
    AlertDialog alertDialog = null;
    /**
     * Action code read by onRecorderStopped. 1 finishes the activity, 2 restarts the music after
     * one second, 3 submits through finishRecording, and 4 reopens the camera preview.
     * stopRecording also passes 5 (decode failure) and 6 (download). releaseResources sets 0 so
     * that none of the branches run during teardown. startRecording resets it to 1.
     */
    int pendingAction = 1;
    /**
     * Seconds shown in the time label, counted from recordData.startTime. -1 means no second has
     * been shown yet, which makes the next updateProgress call always write the label.
     * onRecorderStopped copies it into recordData.recordDuration before resetting it.
     */
    int recordDurationSec = -1;
    /**
     * Whole seconds of accompaniment, or of the clip range in clip mode. onLrcEnd uses it to
     * decide whether skipping the ending is worth offering.
     */
    private long musicDurationSec = 0L;
    /**
     * True when musicFilePath is empty after the sing-mode swap in initContent. It hides scoring,
     * the key hint and the prelude/ending buttons, and loops the recorder.
     */
    private boolean isOpera = false;
    boolean isOriginalMode = false;
    RecordType recordType = RecordType.NORMAL;
    private Bitmap backgroundBitmap = null;
    private String recordDir = "";
    private TextureView chorusVideoView = null;

    private CameraGLSurfaceView mineVideoSurface = null;
    int elapsedTicks = 0;
    com.obtalin.video.CameraVideoRecorder videoRecorder = null;

    /**
     * finishRecording builds the edit intent only while isMvReady is true and, in MV mode,
     * isPlayerIdle is true. startRecording clears both, so they must be set true again before a
     * submit can complete.
     */
    boolean isPlayerIdle = true;
    boolean isMvReady = true;
    /**
     * Decided in initContent: true only for an invited chorus (bit 2 set and not creating the
     * chorus). When true, the camera draws into the small mine surface and the partner's video is
     * bound next to it. When false, the full-size surface is used.
     */
    boolean useMvVideo = true;

    /**
     * Passed as the second argument to videoRecorder.startRecording in startRecording.
     */
    int videoOffset = 0;
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 伴奏播放器回调
     */
    private com.obtalin.audio.AudioMixer.CompleteListener playerListener =
            new SingSongPlayerListener(this);

    /**
     * 前奏按钮
     */
    private View.OnClickListener skipClickListener = new SingSongPreludeClickListener(this);

    /**
     * 尾奏按钮
     */
    private View.OnClickListener endingClickListener = new SingSongPlayClickListener(this);

    private AudioManager.OnAudioFocusChangeListener audioFocusListener =
            new SingSongAudioFocusListener(this);

    /**
     * The first countdown frame. startCountdown sets this image each time it runs and posts
     * readyCountdown one second later on the content root.
     */
    int readyImageRes = R.drawable.sing_ready_3s;

    /**
     * 准备倒计时
     */
    public Runnable readyCountdown = new SingSongCountdownTask(this);

    private CameraPreviewFragment cameraPreviewFragment;

    private ImageView backgroundImage; // 背景图片
    private View meLayout;

    private boolean isInitDeferred = false;

    /**
     * 加载控件Layout
     */
    private LinearLayout downloadingLayout;

    /**
     * 进度条
     */
    private ProgressWheel downloadProgress;

    /**
     * 进度条文本
     */
    private TextView progressText;
    private CircleImageView meAvatar;
    private CircleImageView otherAvatar;
    private ImageView meCover;
    private ImageView otherCover;
    private View otherLayout;
    boolean isDownloading;

    AlertLoadingDialog recordingDialog = null;
    TextView skipPrelude2Button;
    private SongInfo songInfo;
    LinearLayout skipPointLayout;
    /**
     * Reset to 0 each time showSkipPoints shows the markers again.
     */
    int skipPointIndex;
    /**
     * Copies of the clip bounds in milliseconds, set only in clip mode after initContent has
     * checked that 0 <= start < end.
     */
    int startTimeMs;
    int endTimeMs;
    private boolean isClipMode;
    private boolean isAudioOnly;
    /**
     * When true, finishRecording still writes the score and settings into recordData but returns
     * before opening the edit screen or finishing.
     */
    boolean skipEdit;

    /**
     * Renders the own and the partner's chorus layouts to bitmaps, with each cover forced visible
     * during the draw, and hands them to the lyric view for its chorus display.
     */
    final void captureChorusBitmaps() {
        Bitmap meBitmap = captureView(meCover, meAvatar, meLayout);
        lyricView.setMeBitmap(meBitmap);
        Bitmap otherBitmap = captureView(otherCover, otherAvatar, otherLayout);
        lyricView.setOtherBitmap(otherBitmap);
    }

    /**
     * Abandon audio focus
     */
    private void abandonAudioFocus() {
        // Setting the listener to null makes requestAudioFocus build a new one on the next
        // onResume, so onPause and onResume stay paired.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(audioFocusListener);
        audioFocusListener = null;
    }

    /**
     * Pops the back-stack entry that showCameraPreview added. Clearing the field tells
     * interceptBack that no preview is open any more.
     */
    private void closeCameraPreview() {
        if (cameraPreviewFragment != null) {
            getSupportFragmentManager().popBackStack();
            cameraPreviewFragment = null;
        }
    }

    /**
     * Fetches the original-vocal track into a ".tmp" file, with progress going to
     * SingSongDownloadCallback. More than 20 MB free on external storage picks the default chosen
     * path. Otherwise less than 20 MB on the SD card aborts with a toast, and anything else uses
     * the in-storage path. For example, 15 MB external and 30 MB on the SD card takes the last
     * branch.
     */
    private void downloadSong() {
        // Code 6 is not 1 or 5, so this stops only a recording in progress; when idle it does
        // nothing.
        stopRecording(6);
        resetDownloadProgress();
        downloadingLayout.setVisibility(View.VISIBLE);
        final String path = songInfo.original;
        final String mpath;
        if (FileUtils.getExternalFreeSpaceMb() > 20) {
            // 有足够的空间，那么存默认目录
            mpath = MusicStorage.getDefaultInstance().getChosenPath(path, false) + ".tmp";
        } else if (FileUtils.getSdCardFreeSpace() < 20) {
            ToastUtil.showShort(R.string.insufficient_disk_space, Gravity.CENTER);
            return;
        } else {
            mpath = MusicStorage.getDefaultInstance().getChosenPathInStorage(path, false) + ".tmp";
        }
        File f = new File(mpath);
        if ((f.getName() == null) || (path == null)) {
            return;
        }
        // A leftover partial file is removed so the download starts from zero rather than
        // appending to old bytes.
        if (f.exists()) {
            f.delete();
        }
        AppLog.debug("Chat", "Url : " + path);
        DownloadManager.getInstance().download(f.getName(), path, f.getParentFile(),
                new SingSongDownloadCallback(this, f), true);
    }

    /**
     * Applies the session mode to the views after initViews. It sets the title, hides the MV or
     * MTV surfaces, loads the lyrics (only the startTime..endTime range in clip mode, bit 4),
     * applies chorus timing for bit 2, sets up the avatars and loads pitch data. In MV mode it
     * also opens the camera preview, and the player is created later in onCaptured.
     */
    private void refreshRecordUi() {
        titleText.setText(isOpera ? getString(R.string.sing_opera_arias) : recordData.musicName);
        timeText.setText("");
        settingFragment.setPitchMode(isOpera);
        if (isOpera) {
            scoreText.setText(R.string.no_score);
        }

        if (recordType == RecordType.MV) {
            if (useMvVideo) {
                videoSurface.setVisibility(View.GONE);
                mvChorusLayout.setVisibility(View.VISIBLE);
            }

            isMvReady = true;
            showCameraPreview();
        } else if (recordType == RecordType.MTV) {
            videoSurface.setVisibility(View.GONE);
            mvChorusLayout.setVisibility(View.GONE);
            mtvVideoLayout.setVisibility(View.VISIBLE);
            pitchView2.setVisibility(View.GONE);
        }

        if (recordData.musicLyricPath != null) {
            File lrcFile = new File(recordData.musicLyricPath);
            AppLog.error(TAG, "lyric:" + recordData.musicLyricPath);
            // Bit 4 marks a clip recording, so only the lines inside recordData.startTime..endTime
            // are loaded.
            if ((recordData.recordModel & 4) > 0) {
                lyricView.loadLyricRange(lrcFile, recordData.startTime, recordData.endTime);
            } else {
                lyricView.loadLyric(lrcFile, false, true);
            }
        }
        if ((recordData.recordModel & 2) > 0) { // 设置歌词打轴信息
            // Chorus timing comes from the song id when the record has no cut info. Otherwise it
            // is parsed from recordData.lyricCutInfo.
            if (recordData.lyricCutInfo == null || recordData.lyricCutInfo.length() == 0) {
                LyricHelper.loadLyric(lyricView.getLyricSentences(), recordData.musicID);
            } else {
                LyricHelper.applyTimingJson(lyricView.getLyricSentences(), recordData.lyricCutInfo, true);
            }
            lyricView.setIsChorus(true);
            lyricView.setIsCreateChorus(recordData.isCreateChorus);
        }

        // Reads the recordModel field, a copy taken in initContent. Bit 2 (chorus) has the same
        // value there as in recordData.
        if ((recordModel & 2) > 0) {
            lyricView.setOnRoleChangeListener(this);
            meAvatar.setVisibility(View.VISIBLE);
            otherAvatar.setVisibility(View.VISIBLE);
            meAvatar.setCoverColor(0xCC000000);
            otherAvatar.setCoverColor(0xCC000000);
        } else {
            meAvatar.setVisibility(View.GONE);
            otherAvatar.setVisibility(View.GONE);
        }

        // The mel path is turned into a local file path, and both pitch views get the same data.
        // updateProgress later reads the higher score of the two.
        if (songInfo != null) {
            final String melPath = songInfo.mel;
            if (melPath != null && melPath.length() > 0) {
                String path = MusicStorage.getDefaultInstance().getLocalPath(songInfo.mel);
                pitchView.loadLyric(path, lyricView.getLyricSentences(), songInfo.newPitch);
                pitchView2.loadLyric(path, lyricView.getLyricSentences(), songInfo.newPitch);
                AppLog.errorf(TAG, "pitchPath : %s", path);
            }
        }
        updateKeyAndReverbText();
    }

    /**
     * Clears the label and the wheel and hides the layout so the next download starts from an
     * empty display.
     */
    final void resetDownloadProgress() {
        progressText.setText("0%");
        downloadProgress.setProgress(0);
        downloadingLayout.setVisibility(View.GONE);
    }

    /**
     * 反馈
     */
    final void openFeedback() {
        // Opens the feedback page only for a positive music id, which is formatted into the query
        // with %d.
        if (recordData != null && recordData.musicID > 0) {
            String url = String.format(Locale.getDefault(),
                    "http://songapp.example/app/feedBack?melodyId=%d", recordData.musicID);
            Navigator.openWebView(getString(R.string.song_feed_back), url);
        }
    }

    /**
     * 显示相机预览
     */
    private void showCameraPreview() {
        String title = isOpera ? getString(R.string.sing_opera_arias) : recordData.musicName;
        // The chorus video path goes to the preview only for an invited chorus. Otherwise it
        // receives null.
        String path = useMvVideo ? recordData.musicFilePath : null;
        cameraPreviewFragment = CameraPreviewFragment.newInstance(title, path);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out,
                R.anim.slide_left_in, R.anim.slide_right_out);
        transaction.replace(R.id.top_frame_container, cameraPreviewFragment);
        // The back-stack entry lets closeCameraPreview pop this fragment. commitAllowingStateLoss
        // lets the call run from recorder callbacks, such as pendingAction 4, even after the state
        // has been saved.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    private AlertLoadingDialog skipLoadingDialog;

    /**
     * Keeps the dialog in skipLoadingDialog so that event 2039 can dismiss it once the skip is
     * done.
     */
    final void showSkipLoading() {
        AlertLoadingDialog f =
                AlertLoadingDialog.newInstance(getString(R.string.skip_melody_ing), false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(f, "AlertLoadingDialog");
        transaction.commitAllowingStateLoss();
        skipLoadingDialog = f;
    }

    /**
     * meLayout is found only for chorus records in initViews, so other modes schedule nothing. The
     * 300 ms delay lets the attached views lay out before the task runs.
     */
    final void postDelayedInit() {
        if (meLayout != null) {
            meLayout.postDelayed(new SingSongCaptureChorusTask(this), 300);
        }
    }

    /**
     * Makes the marker row and all its children visible and restarts the hide timer.
     * removeCallbacks comes first so repeated calls leave exactly one pending skipPointRunnable,
     * firing one second after the latest call.
     */
    final void showSkipPoints() {
        skipPointIndex = 0;
        skipPointLayout.setVisibility(View.VISIBLE);
        final int count = skipPointLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = skipPointLayout.getChildAt(i);
            v.setVisibility(View.VISIBLE);
        }
        skipPointLayout.removeCallbacks(skipPointRunnable);
        skipPointLayout.postDelayed(skipPointRunnable, 1000);
    }

    /**
     * Starts the recorder set up by prepareRecording. It must come after recorder.setMixer,
     * because recorder is the AudioRecorder created there.
     */
    private void startRecording() {
        if (pitchView == null) {
            return;
        }
        AppLog.error(TAG, "startToRecord start");
        pitchView.resetRecordIfVisible();
        pitchView2.resetRecordIfVisible();
        if (videoRecorder != null && isOpera) {
            videoRecorder.startRecording(0, videoOffset);
            videoRecorder.setAudioSource(recorder);
        }
        // The first prelude button is hidden for MV, opera and clip records. MTV hides only its
        // own second button, and NORMAL shows the first one.
        if (recordType == RecordType.MV || isOpera || (recordData.recordModel & 4) > 0) {
            skipPreludeButton.setVisibility(View.GONE);
        } else if (recordType == RecordType.MTV) {
            skipPrelude2Button.setVisibility(View.GONE);
        } else {
            skipPreludeButton.setVisibility(View.VISIBLE);
        }
        // Enabled here after initViews disabled it, so vocal mode can be switched only once
        // singing has started.
        musicModeButton.setEnabled(true);
        recorder.start();
        isPlayerIdle = false;
        isMvReady = false;
        pendingAction = 1;
        if (mtvPlayer != null) {
            mtvPlayer.play();
        }
        // For a clip recording with accompaniment, the recorder is stopped right after starting
        // and the skip-point markers are shown.
        if ((recordData.recordModel & 4) > 0 && !isOpera) { // 开启选择片段录音
            recorder.stop();
            showSkipPoints();
        }
    }

    /**
     * Shows one of two layout sets: NORMAL uses the first pitch area and tips row, while MV and
     * MTV use the video area, the second pitch area and the second tips row.
     */
    public void updateLayoutForType() {

        switch (recordType) {
            case NORMAL:
                findViewById(R.id.ll_mv_video).setVisibility(View.GONE);
                findViewById(R.id.rl_pitch_area).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_pitch_area2).setVisibility(View.GONE);
                findViewById(R.id.ll_bottomtips).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bottomtips2).setVisibility(View.GONE);
                break;
            case MV:
                findViewById(R.id.ll_mv_video).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_pitch_area).setVisibility(View.GONE);
                findViewById(R.id.rl_pitch_area2).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bottomtips).setVisibility(View.GONE);
                findViewById(R.id.ll_bottomtips2).setVisibility(View.VISIBLE);
                break;
            case MTV:
                findViewById(R.id.ll_mv_video).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_pitch_area).setVisibility(View.GONE);
                findViewById(R.id.rl_pitch_area2).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bottomtips).setVisibility(View.GONE);
                findViewById(R.id.ll_bottomtips2).setVisibility(View.VISIBLE);
                break;
        }
    }

    boolean isRecordStarted;

    /**
     * Switches between accompaniment and original vocal. It does nothing without songInfo, or when
     * there is no original URL and the song is not audio-only. If the local original is missing,
     * it starts a download instead of switching. Audio-only songs skip the file check and flip at
     * once.
     */
    public void toggleOriginalMode() {
        if (songInfo == null ||
                !(!TextUtils.isEmpty(songInfo.original) || isAudioOnly)) {
            return;
        }
        if ((recordData == null || TextUtils.isEmpty(recordData.originaPath)) && !isAudioOnly) {
            downloadSong();
            return;
        }
        File cachedFile = null;
        if (!isAudioOnly) {
            cachedFile = new File(recordData.originaPath);
        }
        if (isAudioOnly || (cachedFile != null && cachedFile.exists())) {
            isOriginalMode = !isOriginalMode;

            // The label shows the mode a tap will switch to: "music" while original mode is on,
            // "original" while it is off.
            musicModeButton.setText(isOriginalMode ? R.string.mode_music : R.string.mode_original);
            AnalyticsTracker.getInstance().sendEventWithLabel("錄音信息",
                    getString(recordType == RecordType.MV ? R.string.record_mv
                            : R.string.record_song), String.valueOf(recordData.musicID));
            applyOriginalMode();
        } else {
            downloadSong();
        }
    }

    private TextView titleText;
    private TextView timeText;

    private TextView scoreText;
    private TextView totalTimeText;
    private RelativeLayout readyLayout;
    ImageView readyTimeImage;

    LyricPitchView2 pitchView;
    ChorusLyricView2 lyricView;
    LyricPitchView2 pitchView2;
    private View chorusCoverLayout;
    TextView skipPreludeButton;
    TextView skipEndingButton;
    TextView skipEnding2Button;
    private TextView bottomTipsText;
    private TextView bottomTips2Text;
    private TextView helpButton;
    private TextView helpButton2;

    Button musicModeButton;
    private Button mvModeButton;

    private RatioLinearLayout videoContainer;

    com.utils.VideoPlayerHelper mtvPlayer;

    /**
     * Offered only from NORMAL mode. The confirm and cancel handlers are the two listener objects.
     */
    public void showMvModeConfirm() {
        if (recordType == RecordType.NORMAL) {
            alertDialog = DialogUtils.showUpdateDialogRes(
                    R.string.title_tip, R.string.sure_change_to_mv_mode, R.string.ok,
                    R.string.cancel, new SingSongRecordClickListener(this),
                    new SingSongCancelClickListener(this));
        }
    }

    /**
     * Re-enables the four buttons that startCountdown disabled. In clip mode it shows the skip
     * markers before prepareRecording starts the recorder.
     */
    public void onCountdownFinished() {
        readyLayout.setVisibility(View.GONE);
        findViewById(R.id.btn_resing).setEnabled(true);
        findViewById(R.id.btn_setting).setEnabled(true);
        findViewById(R.id.btn_over).setEnabled(true);
        findViewById(R.id.btn_mv_mode).setEnabled(true);
        if (isClipMode) {
            showSkipPoints();
        }
        prepareRecording();
    }

    public void applyOriginalMode() {
        if (musicPlayer != null) {
            musicPlayer.setLooping(isOriginalMode);
        }
    }

    /**
     * The duration is copied before recordDurationSec is reset to -1, which would otherwise lose
     * it. Example: with pendingAction 3 the recording is handed to finishRecording; with 1 the
     * temporary PCM files are deleted and the activity ends.
     */
    public void onRecorderStopped() {
        if (recordData == null) {
            return;
        }
        recordData.recordDuration = recordDurationSec;
        recordDurationSec = -1;
        if (pendingAction == 3) {
            finishRecording();
        } else if (pendingAction == 1) {
            dismissLoadingDialog();
            deletePcmFiles();
            finish();
        } else if (pendingAction == 4) {
            dismissLoadingDialog();
            deletePcmFiles();
            showCameraPreview();
        }
        AppLog.error(TAG, "onRecorderStop1");
        // Runs for every action code, including 0 from releaseResources. Both objects are prepared
        // again before code 2's delayed initMusic rebuilds the player.
        if (recorder != null) {
            recorder.prepare();
        }
        AppLog.error(TAG, "onRecorderStop2");
        if (musicPlayer != null) {
            musicPlayer.prepare();
        }
        AppLog.error(TAG, "onRecorderStop3");
        if (pendingAction == 2) {
            dismissLoadingDialog();
            deletePcmFiles();
            // One second later the music is rebuilt for a fresh attempt, after the PCM files of
            // the cancelled take have been deleted.
            getContentRoot().postDelayed(new SingSongInitMusicTask(this), 1000);
        }
        AppLog.error(TAG, "onRecorderStop4");
    }

    /**
     * Builds the bottom hint from the saved key and reverb. Example: pitch -2 and reverb 1 give
     * the subtract label, "- 2", and the KTV reverb label. Reverb values outside 0..4 show "none",
     * and opera records omit the key part.
     */
    public void updateKeyAndReverbText() {
        int pitch = AppSettings.getInstance().getRecordMusicTone();
        String keyHint = (pitch >= 0 ? getString(R.string.add_audio_key) : getString(R.string.subtract_audio_key)) + "：" + formatKeyOffset(pitch);

        int reverb = AppSettings.getInstance().getRecordReverType();
        int resId;
        switch (reverb) {
            case 0:
                resId = R.string.record_reverb_studio;
                break;
            case 1:
                resId = R.string.record_reverb_ktv;
                break;
            case 2:
                resId = R.string.record_reverb_limpid;
                break;
            case 3:
                resId = R.string.record_reverb_theater;
                break;
            case 4:
                resId = R.string.record_reverb_custom1;
                break;
            default:
                resId = R.string.record_reverb_none;
                break;
        }
        String effectHint = getString(R.string.record_reverb) + "：" + getString(resId);

        if (!isOpera) {
            effectHint = keyHint + "   " + effectHint;
        }
        // EventBus is registered in initContent before initViews, so events 2004 and 2013 can
        // arrive while the tip views are still null.
        if (bottomTipsText != null) {
            bottomTipsText.setText(effectHint);
            bottomTips2Text.setText(effectHint);
        }
    }

    public void showCancelRecordDialog() {
        alertDialog =
                DialogUtils.showUpdateDialog(getActivityContext(), getString(R.string.title_tip),
                        getString(R.string.is_cancel_record),
                        getString(R.string.ok),
                        getString(R.string.cancel),
                        new SingSongCancelRecordClickListener(this),
                        new SingSongDialogDismissClickListener(this));
    }

    /**
     * Creates and starts the recorder for one take. It returns while already recording or when
     * there is no player. Without player info it falls back to 300 s and 44100 Hz. MTV rewinds an
     * existing video player or creates one. Each call builds a new AudioRecorder linked to the
     * mixer. If the recorder reports invalid, a dialog that cannot be cancelled replaces the
     * start.
     */
    public void prepareRecording() {
        if (isRecording()) return;

        if (musicPlayer == null) {
            return;
        }
        recordDurationSec = -1;
        elapsedTicks = 0;
        isRecordStarted = false;
        boolean headsetOn = isHeadsetPlugged();
        // Stored as 1 or 0 and updated later by event 2008 when a headset is plugged in or out.
        recordData.headsetOn = headsetOn ? 1 : 0;
        AudioConfig info = musicPlayer.getInfo();
        if (info != null) {
            // Whole seconds. For example, durationUs 215,000,000 gives 215.
            musicDurationSec = info.durationUs / 1000000;
            recordData.musicSampleRate = info.sampleRate;
        } else {
            musicDurationSec = 300;
            recordData.musicSampleRate = 44100;
        }
        if (recordType == RecordType.MTV) {
            if (mtvPlayer != null) {
                mtvPlayer.seekTo(0);
                mtvPlayer.pause();
            } else {
                mtvPlayer = new com.utils.VideoPlayerHelper(this, FileUriUtil.getUriForFile(this, new File(recordData.mtvFilePath)));
            }
            mtvPlayer.setPlayWhenReady(true);
        }
        recorder = new AudioRecorder();

        // Any failure in the reflective getOutputLatency call, for example when the platform lacks
        // the method, leaves latency at 0, which then goes to setReverbPreset.
        int latency = 0;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        try {
            Method method =
                    audioManager.getClass().getMethod("getOutputLatency", int.class);
            latency =
                    (Integer) method.invoke(audioManager, AudioManager.STREAM_MUSIC);
            AppLog.error(TAG, "latency:" + latency);
        } catch (Exception ex) {
        }
        recorder.setReverbPreset(latency);
        recorder.setLooping(isOpera);
        recorder.setDataSource(recordData.recordSavePath);
        recorder.setOnPreparedListener(new RecordStopListener(this));
        recorder.setOnProgressListener(new SingSongCallbackListener(this));
        recorder.setMixer(musicPlayer);
        musicPlayer.setVoicePlayer(recorder);
        // Stores the recorder's getBufferedBytes value in recordSampleRate.
        recordData.recordSampleRate = recorder.getBufferedBytes();
        // A recorder that is not valid is reported as missing record permission. Confirming the
        // dialog goes to SingSongCloseListener, and nothing is started.
        if (!recorder.isValid()) {
            AlertDialog dialog = AlertDialog.newInstance(
                    getString(R.string.prompt),
                    getString(R.string.no_record_permission),
                    getString(R.string.ok), null);
            dialog.setConfirmListener(new SingSongCloseListener(this));
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "OpenRecordFailedDialog");
            return;
        }

        startRecording();
    }

    /**
     * 开启准备倒计时
     */
    public void startCountdown() {
        // Resetting to -1 first makes updateProgress(0) write "00:00" when startTime is 0. With a
        // clip start above zero the relative time is negative, so the label is not changed.
        recordDurationSec = -1;
        updateProgress(0);
        readyLayout.setVisibility(View.VISIBLE);

        readyTimeImage.setImageResource(readyImageRes);
        findViewById(R.id.btn_resing).setEnabled(false);
        findViewById(R.id.btn_setting).setEnabled(false);
        findViewById(R.id.btn_over).setEnabled(false);
        findViewById(R.id.btn_mv_mode).setEnabled(false);
        // readyCountdown runs one second later on the content root. releaseResources removes it
        // from there if the activity ends first.
        getContentRoot().postDelayed(readyCountdown, 1000);
    }

    /**
     * True only while an AudioRecorder exists and reports playing. Many guards in this class
     * depend on it.
     */
    public boolean isRecording() {
        return recorder != null && recorder.isPlaying();
    }

    @Override
    public void onLrcEnd() {
        AppLog.error(TAG, "onLrcEnd");
        // Skip-ending is offered only when more than 5 s of music remain. Example: 200 s sung of
        // 215 s gives 205 < 215, so the button shows; at 211 s, 216 is not below 215, so it is
        // hidden. Both durations must be positive.
        if (recordType == RecordType.MV || isOpera || (recordData.recordModel & 4) > 0) { // 选择片段录音无尾奏显示
            skipEndingButton.setVisibility(View.GONE);
            skipEnding2Button.setVisibility(View.GONE);
        } else if (recordDurationSec > 0
                && musicDurationSec > 0
                && recordDurationSec + 5 < musicDurationSec) {
            if (recordType == RecordType.MTV) {
                skipEnding2Button.setVisibility(View.VISIBLE);
            } else {
                skipEndingButton.setVisibility(View.VISIBLE);
            }
        } else {
            skipEndingButton.setVisibility(View.GONE);
            skipEnding2Button.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRoleExit(int role) {

    }

    /**
     * Role 0 or 1 highlights the own side by hiding the partner's cover and dimming the partner's
     * avatar. Role 2 does the reverse, and other roles change nothing.
     */
    @Override
    public void onRoleEnter(int role) {
        if ((recordModel | 2) > 0) {
            if (role == 0 || role == 1) {
                meAvatar.setDrawForeground(false);
                otherAvatar.setDrawForeground(true);
                otherCover.setVisibility(View.INVISIBLE);
                meCover.setVisibility(View.VISIBLE);
            } else if (role == 2) {
                meAvatar.setDrawForeground(true);
                otherAvatar.setDrawForeground(false);
                meCover.setVisibility(View.INVISIBLE);
                otherCover.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only a wired headset counts here; AudioManager.isWiredHeadsetOn reports nothing about
     * Bluetooth output.
     */
    public boolean isHeadsetPlugged() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn();
    }

    final void setDownloadProgress(int progress) {
        progressText.setText(progress + "%");
        downloadProgress.setProgress(progress);
    }

    /**
     * 初始化视图
     */
    private void initViews() {

        // 获得歌曲信息
        CommonUtils.isNullOrEmpty(recordData.musicLyricPath);
        songInfo = SongDbManager.getInstance().getSongById(recordData.musicID);
        if (songInfo == null) {
            // 如果数据库没有找到获取一次初始化的歌曲信息
            Intent intent = getIntent();
            if (intent != null) {
                songInfo = (SongInfo) intent.getParcelableExtra("SongInfo");
            }
        }
        if (songInfo != null) {
            isAudioOnly = songInfo.type == 1;
        }

        downloadingLayout = (LinearLayout) findViewTyped(R.id.ll_downloading);
        downloadingLayout.setVisibility(View.GONE);
        downloadProgress = (ProgressWheel) findViewTyped(R.id.mProgressWheel);
        progressText = (TextView) findViewTyped(R.id.tv_progress);

        titleText = findTextView(R.id.action_title);
        scoreText = findTextView(R.id.tv_score);
        timeText = findTextView(R.id.tv_time);
        totalTimeText = findTextView(R.id.tv_total);

        readyLayout = (RelativeLayout) findView(R.id.ll_ready);
        readyTimeImage = findImageView(R.id.iv_ready_time);

        pitchView = (LyricPitchView2) findViewById(R.id.mPitchView);
        lyricView = (ChorusLyricView2) findViewById(R.id.mLyricView);
        // MTV swaps in the second lyric view, so every later lyricView call in this class goes to
        // it.
        if (recordType == RecordType.MTV) {
            lyricView.setVisibility(View.GONE);
            lyricView = (ChorusLyricView2) findViewById(R.id.mLyricView2);
            lyricView.setVisibility(View.VISIBLE);
        }
        lyricView.setLrcEndingListener(this);
        lyricView.setOnSeekToTimeListener(new SingSongSeekListener(this));
        pitchView2 = (LyricPitchView2) findViewById(R.id.mPitchView2);

        chorusCoverLayout = findViewById(R.id.chorus_cover_layout);
        skipPreludeButton = findTextView(R.id.btn_skip_prelude);
        skipEndingButton = (TextView) findViewById(R.id.btn_skip_ending);
        skipEnding2Button = (TextView) findViewById(R.id.btn_skip_ending2);
        skipPointLayout = findLinearLayout(R.id.skip_point_layout);
        skipPrelude2Button = findTextView(R.id.btn_skip_prelude2);
        skipPreludeButton.setOnClickListener(skipClickListener);
        skipEndingButton.setOnClickListener(endingClickListener);
        skipEnding2Button.setOnClickListener(endingClickListener);
        if (isOpera) {
            skipPreludeButton.setVisibility(View.GONE);
        }

        skipPrelude2Button.setOnClickListener(skipClickListener);
        bottomTipsText = findTextView(R.id.tv_bottom_tips);
        bottomTips2Text = findTextView(R.id.tv_bottom_tips2);
        helpButton = (TextView) findViewById(R.id.iv_help);
        helpButton2 = (TextView) findViewById(R.id.iv_help2);

        helpButton.setOnClickListener(new SingSongHelpClickListener(this));
        helpButton2.setOnClickListener(new SingSongBottomHelpClickListener(this));

        settingFragment =
                (AudioSettingFragment) getSupportFragmentManager().findFragmentById(
                        R.id.fg_sing_setting);

        findViewById(R.id.btn_resing).setOnClickListener(new SingSongBackClick(this));

        // settingFragment must already be in the layout. A tap on its root view runs
        // SingSongDismissClick.
        View root = settingFragment.getView();
        if (root != null) {
            root.setOnClickListener(new SingSongDismissClick(this));
        }

        findViewById(R.id.btn_setting).setOnClickListener(new SingSongToggleListener(this));
        // 完成
        findViewById(R.id.btn_over).setOnClickListener(new RecordConfirmClickListener(this));
        findViewById(R.id.fg_sing_setting).setVisibility(View.GONE);
        findViewById(R.id.iv_help).setVisibility(isOpera ? View.GONE : View.VISIBLE);
        findViewById(R.id.iv_help2).setVisibility(isOpera ? View.GONE : View.VISIBLE);

        musicModeButton = findButton(R.id.btn_music_mode);
        musicModeButton.setOnClickListener(new SingSongOriginalModeClickListener(this));
        mvModeButton = findButton(R.id.btn_mv_mode);
        mvModeButton.setOnClickListener(new SingSongMvModeClickListener(this));
        if (isClipMode) { // 屏蔽视频模式
            mvModeButton.setVisibility(View.GONE);
        }

        videoSurface = (CameraGLSurfaceView) findViewById(R.id.sv_video);

        mtvVideoLayout = findViewById(R.id.video_view);
        videoContainer = (RatioLinearLayout) findViewTyped(R.id.video_container_layout);
        // For MTV the container gets a black background and a follow ratio of 0.75, centred.
        if (recordType == RecordType.MTV) {
            videoContainer.setBackgroundColor(0xff000000);
            videoContainer.setFollowRatio(0.75f);
            videoContainer.setGravity(Gravity.CENTER);
        }

        // The vocal switch is hidden when the setting disables it, or when a non-audio-only song
        // has no original URL. INVISIBLE keeps its space in the layout.
        if (AppSettings.getInstance().isDisabledMusicOriginal()) {
            musicModeButton.setVisibility(View.INVISIBLE);
        } else if (songInfo != null
                && CommonUtils.isNullOrEmpty(songInfo.original)
                && !isAudioOnly) {
            musicModeButton.setVisibility(View.INVISIBLE);
        }

        musicModeButton.setEnabled(false);

        mvChorusLayout = findViewById(R.id.ll_mv_chorus);
        mineVideoSurface = (CameraGLSurfaceView) findViewById(R.id.sv_video_mine);
        chorusVideoView = (TextureView) findViewById(R.id.sv_video_chorus);
        backgroundImage = findImageView(R.id.iv_background);
        backgroundBitmap = BitmapUtil.loadBitmapInto(R.drawable.singroom_bg, -1, -1, backgroundImage);
        meAvatar = (CircleImageView) findViewById(R.id.chorus_me_avatar);
        otherAvatar = (CircleImageView) findViewById(R.id.chorus_other_avatar);
        meCover = findImageView(R.id.chorus_me_cover);
        otherCover = findImageView(R.id.chorus_other_cover);
        // The chorus creator gets the red left and blue right covers. An invited singer gets the
        // mirrored colours, plus the partner's avatar from songInfo.uid when that id is positive.
        if ((recordData.recordModel & 2) > 0) { // 合唱相关UI显示
            if (recordData.isCreateChorus) {
                meCover.setBackgroundResource(R.drawable.red_cover_left);
                otherCover.setBackgroundResource(R.drawable.blue_cover_right);
            } else {
                meCover.setBackgroundResource(R.drawable.blue_cover_left);
                otherCover.setBackgroundResource(R.drawable.red_cover_right);
                otherAvatar.setImageResource(R.drawable.default_red_avatar);
                if (songInfo != null && songInfo.uid > 0) { // 合唱信息
                    final String url = BitmapUtil.getAvatarUrl(songInfo.uid, true);
                    loadAvatar(url, otherAvatar);
                }
            }
            UserInfo myInfo = UserInfoManager.getInstance().getMyInfo();
            if (myInfo != null) {
                loadAvatar(myInfo.getHead(), meAvatar);
            }
            meLayout = findViewById(R.id.chorus_me_layout);
            otherLayout = findViewById(R.id.chorus_other_layout);
        } else {
            meCover.setVisibility(View.GONE);
            otherCover.setVisibility(View.GONE);
        }
    }

    /**
     * SongCoverLoadListener receives each load for the given ImageView.
     */
    private void loadAvatar(String url, final ImageView iv) {
        ImageLoader.getInstance().displayImage(url, iv, new SongCoverLoadListener(this, iv));
    }

    /**
     * Draws view to a bitmap with its cover layer forced visible and the avatar foreground off,
     * then restores both. Example: a cover hidden as INVISIBLE is shown for the draw and set back
     * to INVISIBLE afterwards. An already visible cover is left untouched.
     */
    private Bitmap captureView(View layout, CircleImageView avatar, View view) {
        final int oldVisibility = layout.getVisibility();
        if (oldVisibility != View.VISIBLE) {
            layout.setVisibility(View.VISIBLE);
            avatar.setDrawForeground(false);
        }
        Bitmap bitmap = RefreshLayoutHelper.drawViewToBitmap(view);
        if (oldVisibility != View.VISIBLE) {
            layout.setVisibility(oldVisibility);
            avatar.setDrawForeground(true);
        }
        return bitmap;
    }

    /**
     * Request audio focus
     */
    private void requestAudioFocus() {
        // Rebuilds the listener if abandonAudioFocus cleared it, and asks for permanent focus on
        // the music stream. Any exception is swallowed, so a refused request does not stop the
        // session.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioFocusListener == null) {
            audioFocusListener = new SingSongAudioFocusListener(this);
        }
        try {
            am.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception ex) {
        }
    }

    /**
     * Chorus bitmaps can only be drawn once the window exists, so the delayed capture is scheduled
     * here.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayedInit();
    }

    /**
     * 取消下载
     */
    public void onCancelDownload(View view) {
        // Cancels only an active download, identified by the song's original URL. Because
        // downloadSong stopped recording, the MV preview is restarted and the music rebuilt so
        // singing can resume.
        if (isDownloading && songInfo != null) {
            DownloadManager.getInstance().cancel(songInfo.original);
            AppLog.error("Chat", "DownloadPath : " + songInfo.original + "   cancel");

            resetDownloadProgress();
            if (recordType == RecordType.MV) {
                initVideoRecorder();
                if (videoRecorder != null) {
                    videoRecorder.startPreview();
                }
            }
            initMusic();
        }
    }

    public void initMusic() {
        AppLog.error(TAG, "initMusic");
        lastScore = -1;
        isRecordStarted = false;
        if (isOriginalMode) {
            toggleOriginalMode();
        }
        updateLayoutForType();
        scoreText.setText("0");
        skipEndingButton.setVisibility(View.GONE);
        skipEnding2Button.setVisibility(View.GONE);

        if (recordType == RecordType.MV) {
            lyricView.setLineLayout(0, 1);
            lyricView.setScrollEnabled(false);
        } else {
            lyricView.setLineLayout(-1, -1);

            if (recordType == RecordType.MTV) {
                lyricView.setScrollEnabled(false);
            } else {
                lyricView.setScrollEnabled(true);
            }
        }

        lyricView.reset();
        updateProgress(0);

        if (musicPlayer != null) {
            // The old player's complete listener is removed before the player is replaced, so it
            // can no longer report to this activity.
            musicPlayer.setOnCompleteListener((com.obtalin.audio.AudioMixer.CompleteListener) null);
        }
        musicPlayer = new MusicPlayer();
        musicPlayer.setOnProgressListener(new SingSongProgressListener(this));
        musicPlayer.setOnPositionListener(new SingSongCompletionCallback(this));
        musicPlayer.openWithOptions(recordData.musicFilePath, recordData.originaPath,
                recordData.musicSavePath, isAudioOnly, isClipMode);

        if (isClipMode) { // 设置片段录音
            int start = recordData.startTime;
            int end = recordData.endTime;
            // The range applies only when it is valid. Example: start 30000 and end 90000 plays
            // one minute; end <= start leaves the whole track.
            if (start >= 0 && end > start) {
                musicPlayer.setTimeRange(start, end);
            }
        }

        musicPlayer.flush();
        // One channel for audio-only songs and two otherwise; this is stored for later processing
        // of the recording.
        recordData.channel = isAudioOnly ? 1 : 2;
        musicPlayer.setOnCompleteListener(playerListener);

        if (recordType == RecordType.MV) {
            initVideoRecorder();
            if (useMvVideo) {
                String videoPath = recordData.musicFilePath;
                AppLog.debug(TAG, "initMusic, path:" + videoPath);
                videoRecorder.bindTexture(videoPath, chorusVideoView);
            }

            findViewById(R.id.your_turn_tip_layout).setVisibility(View.GONE);
        } else if (recordType == RecordType.MTV) {
            findViewById(R.id.your_turn_tip_layout).setVisibility(View.GONE);
            mvModeButton.setVisibility(View.GONE);
        } else if ((recordData.recordModel & 2) > 0) {
            // 合唱房间，显示“你的回合”提示
            View tipLayout = findViewById(R.id.your_turn_tip_layout);
            tipLayout.setVisibility(View.VISIBLE);

            if (songInfo != null && songInfo.chorus) { // 合唱歌曲屏蔽视频模式
                mvModeButton.setVisibility(View.GONE);
            }

            // The chorus "your turn" tip hides itself 18 seconds later.
            tipLayout.postDelayed(new HideViewRunnable(this, tipLayout), 18000);
        }

        skipPreludeButton.setVisibility(View.GONE);
        skipPrelude2Button.setVisibility(View.GONE);
    }

    /**
     * Creates the camera recorder once, at 480x480, writing to videoSavePath. Later calls return
     * early, so mirror and orientation changes take effect only after videoRecorder has been
     * released to null.
     */
    public void initVideoRecorder() {
        if (videoRecorder == null) {
            videoRecorder = new com.obtalin.video.CameraVideoRecorder();
            CameraGLSurfaceView surface = useMvVideo ? mineVideoSurface : videoSurface;
            videoRecorder.init(surface, 480, 480, recordData.videoSavePath);
            videoRecorder.setCameraPaused(mirrorVideo);
            videoRecorder.setFilter(videoOrientation);
        }
    }

    /**
     * EventBus delivers onEventMainThread on the main thread. Codes not handled here are ignored.
     */
    public void onEventMainThread(EventMessage2 event) {
        switch (event.type) {
            // The total time comes from the player info, or from the clip length. Example:
            // startTime 30000 and endTime 90000 give 60 s, shown as "01:00". The countdown starts
            // only when record permission is already held. Otherwise a request is made, and
            // onRequestPermissionsResult starts the countdown for request code 2 once it is
            // granted.
            case 2003: {
                AudioConfig cfg = musicPlayer.getInfo();
                if (cfg != null) {
                    if ((recordData.recordModel & 4) > 0) {
                        musicDurationSec = (recordData.endTime - recordData.startTime) / 1000;
                    } else {
                        musicDurationSec = cfg.durationUs / 1000000;
                    }
                }
                timeText.setText("00:00");
                final String time = String.format("%02d:%02d", musicDurationSec / 60, musicDurationSec % 60);
                totalTimeText.setText(time);
                dismissRecordingDialog();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper.requestRecordAudio(this,
                            PermissionHelper.getRejectMessage(this, R.string.permission_record_audio),
                            PermissionHelper.getRejectForeverMessage(this, R.string.permission_record_audio),
                            null);
                    return;
                }
                startCountdown();
            }
            break;
            case 2008: {
                int plugState = (Integer) event.data;
                // Only the states 1 (plugged) and 0 (unplugged) are handled. The recorder's
                // auto-start follows the headset.
                if (plugState == 1) {
                    recordData.headsetOn = 1;
                    if (recorder != null) {
                        recorder.setAutoStart(true);
                    }
                } else if (plugState == 0) {
                    recordData.headsetOn = 0;
                    if (recorder != null) {
                        recorder.setAutoStart(false);
                    }
                }
            }
            break;
            case 2039: {
                // After the skip finishes, echo is switched off, the skip-loading dialog is closed
                // and the lyric view ends its fling.
                recorder.setEchoEnabled(false);
                if (skipLoadingDialog != null) {
                    skipLoadingDialog.dismissAllowingStateLoss();
                }
                lyricView.setFlingOver();
            }
            break;
            case 2040: {
                // Handled as a submit, so onRecorderStopped later calls finishRecording.
                stopRecording(3);
            }
            break;
            case 2111:
                // The volume arrives as a Long and is narrowed to int for the player.
                long value = (Long) event.data;
                if (musicPlayer != null) {
                    musicPlayer.setVolume((int) value);
                }
                break;
            case 2004:
            case 2013:
                updateKeyAndReverbText();
                break;
            case 2038:
                int item = (Integer) event.data;
                AnalyticsTracker.getInstance().sendEventWithLabel("錄音信息", "播放回調", String.valueOf(
                        item));
                break;
        }

    }

    /**
     * @param progress 单位毫秒
     */
    public void updateProgress(int progress) {
        int time = (progress - recordData.startTime) / 1000;
        if (time != recordDurationSec && time >= 0) {
            recordDurationSec = time;
            if (progress <= 0) {
                timeText.setText("00:00");
            } else {
                final String durationText = String.format("%02d:%02d", recordDurationSec / 60, recordDurationSec % 60);
                timeText.setText(durationText);
            }
        }
        // Shows the higher of the two pitch views' scores, forced to 0 at or before the start.
        // lastScore avoids rebuilding the text when the score has not changed.
        if (!isOpera) {
            LyricPitchView2 activeView =
                    pitchView.getRecordScore() > pitchView2.getRecordScore() ?
                            pitchView : pitchView2;
            int score = activeView.getRecordScore();
            if (progress <= 0) {
                score = 0;
            }
            if (lastScore != score) {
                scoreText.setText(score + getString(R.string.scroe1));
                lastScore = score;
            }
        }

        pitchView.setCurrentMs(progress);
        pitchView2.setCurrentMs(progress);

        lyricView.scrollToTime(progress);
    }

    /**
     * Examples: -3 becomes "- 3", 2 becomes "+ 2", and 0 stays "0".
     */
    public String formatKeyOffset(int tone) {
        String value = String.valueOf(tone);
        if (tone < 0) {
            value = value.replace("-", "- ");
        } else if (tone > 0) {
            value = "+ " + value;
        }
        return value;
    }

    @Override
    protected void onPause() {
        if (videoRecorder != null) {
            videoRecorder.pauseRecording();
        }
        super.onPause();
        if (recorder != null) {
            recorder.pause();
        }

        if (musicPlayer != null) {
            musicPlayer.pause();
        }

        if (mtvPlayer != null) {
            mtvPlayer.pause();
        }
        abandonAudioFocus();
    }

    @Override
    protected void onResume() {
        // Requests focus again, resumes video recording and calls release on the recorder and the
        // player. MTV playback resumes only if isRecording still reports true.
        super.onResume();
        requestAudioFocus();
        if (videoRecorder != null) {
            videoRecorder.resumeRecording();
        }

        if (recorder != null) {
            recorder.release();
        }
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        if (isRecording()) {
            if (mtvPlayer != null) {
                mtvPlayer.play();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stops the current take and stores the action for onRecorderStopped. When nothing is
     * recording, only 1 (leave) and 5 (decode failure) get past the guard. Example: code 2 while
     * idle returns at once and leaves pendingAction unchanged.
     */
    public void stopRecording(int action) {
        if (!isRecording() && action != 1 && action != 5) {
            return;
        }
        pendingAction = action;
        String message = null;
        if (action == 3 && musicPlayer.isPlaying()) {
            // 加载状态
            loadingDialog =
                    DialogUtils.showLoadingIcon(getActivityContext(), getString(R.string.saving),
                            null);
        } else if (action == 2 && musicPlayer.isPlaying()) {
            message = getString(R.string.canceling);
            loadingDialog = DialogUtils.showLoadingIcon(getActivityContext(), message, null);
        } else if (action == 5) {
            // The decode-failure report includes the music id and the current size of the local
            // music file in bytes, cast to int. The dialog cannot be cancelled, and confirming
            // finishes the activity.
            final String musicPath = recordData.musicFilePath;
            File musicFile = null;

            if (musicPath != null && musicPath.length() > 0) {
                musicFile = new File(musicPath);
            }
            final String size = songInfo != null ? songInfo.size : null;
            int currentMusicSize = (int) (musicFile == null ? 0 : musicFile.length());
            if (size != null) {
                AppLog.errorf(TAG, "length:%d, size:%s", currentMusicSize, size);
            }
            ExceptionLogUtil.uploadFeedback(getString(R.string.decode_failed_feedback, recordData.musicID, currentMusicSize), null);
            AlertDialog dialog = AlertDialog.newInstance(getString(R.string.prompt),
                    getString(R.string.decode_failed),
                    getString(R.string.ok), null);
            dialog.setConfirmListener(new FinishActivityClickListener(this));
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "DecodeFailedDialog");
        }

        if (pitchView != null) {
            pitchView.resetRecord();
        }
        if (pitchView2 != null) {
            pitchView2.resetRecord();
        }
        AppLog.error(TAG, "isRecording stop :: " + isRecording());
        if (isRecording()) { // 停止录音
            musicPlayer.stop();
            AppLog.error(TAG, "isRecording stop");
            // The recorder is muted only for a submit.
            recorder.setMuted(action == 3 ? true : false);
            if (mtvPlayer != null) {
                mtvPlayer.pause();
            }
        }
        if (videoRecorder != null) { // 停止视频录制
            videoRecorder.stopRecording(new SingSongCleanupListener(this));

            // Other codes keep the camera recorder, so its preview can continue for the next take.
            if (action == 3 || action == 1) { // 提交和离开要释放Videorecorder
                videoRecorder.stopPreview();
                videoRecorder.release();
                videoRecorder = null;
            }
        }
    }

    /**
     * Code 1 only shows a toast on denial. Code 2 starts the countdown when granted, which resumes
     * the flow stopped by event 2003. An empty result array counts as denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length < 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showShort(R.string.permission_failed, Gravity.CENTER);
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                return;
            }
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length < 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showShort(R.string.permission_failed, Gravity.CENTER);
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                } else {
                    startCountdown();
                }
                return;
            }
        }
    }

    /**
     * Example: model 9 (1|8) becomes MV because bit 1 is tested first; model 6 (chorus plus clip)
     * becomes NORMAL.
     */
    private void parseRecordType(int model) {
        if ((model & 1) > 0) {
            recordType = RecordType.MV;
        } else if ((model & 8) > 0) {
            recordType = RecordType.MTV;
        } else {
            recordType = RecordType.NORMAL;
        }
    }

    /**
     * Removes leftover ".pcm" files from recordDir. It does nothing before recordData is set.
     */
    public void deletePcmFiles() {
        if (recordData != null) {
            FileUtils.deleteMatching(recordDir, ".pcm");
            FileUtils.deleteMatching(recordDir, ".pcm");
        }
    }

    public void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismissAllowingStateLoss();
        }
        alertDialog = null;
    }

    public void dismissRecordingDialog() {
        if (recordingDialog != null) {
            recordingDialog.dismiss();
            recordingDialog = null;
        }
    }

    /**
     * Copies the score and the current audio settings into recordData and opens the edit screen.
     * The score is the higher of the two pitch views, or -1 when the first has no lyric loaded.
     * Example: a non-MV recordModel of 7 becomes 6, because & 0xE clears bit 1.
     */
    public void finishRecording() {
        if (recordType == RecordType.MV && !isPlayerIdle) {
            return;
        }
        if (!isMvReady) {
            return;
        }
        dismissLoadingDialog();

        LyricPitchView2 activeView = pitchView;
        if (pitchView.getRecordScore() < pitchView2.getRecordScore()) {
            activeView = pitchView2;
        }

        int score = activeView.getRecordScore();
        recordData.recordScore = score;
        if (!pitchView.isLyricLoaded()) {
            recordData.recordScore = -1;
        }
        recordData.reverbType = AppSettings.getInstance().getRecordReverType();
        recordData.recordVolume = AppSettings.getInstance().getRecordVoiceVolume();
        recordData.musicPitch = AppSettings.getInstance().getRecordMusicTone();
        recordData.musicVolume = AppSettings.getInstance().getRecordMusicVolume();

        if (recordType == RecordType.MV) {
            recordData.recordModel |= 0x01;
        } else {
            recordData.recordModel &= 0xE;
        }

        if (skipEdit) {
            return;
        }
        // The offsetMs extra is worked out from the recorder's buffered bytes and the recorder and
        // player durations, minus the recorder's current position.
        final Intent intent = new Intent(getActivityContext(), SongEditActivity.class);
        intent.putExtra("SingRecordData", recordData);
        intent.putExtra("IsMvMode", recordType == RecordType.MV);

        int offset = recorder.getDuration() + musicPlayer.getDuration() / musicPlayer.getSampleRate();
        intent.putExtra("offsetMs", (int) AudioTimeUtils.bytesToDuration(recorder.getBufferedBytes(), 1, (long) offset)
                - recorder.getCurrentPosition());
        startActivity(intent);
        finish();
    }

    /**
     * Clears the field so a later stopRecording can create a new dialog.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    @Override
    protected Bundle processSavedState(Bundle savedInstanceState) {
        return null;
    }

    /**
     * Passed in by the caller under "SingRecordData". initContent finishes at once when it is
     * missing, so later methods expect it to be set.
     */
    SingRecordData recordData;

    /**
     * 创建 Activity
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        EventPoster.postTutorUpdateCachedRoom();

        statusBarAllowed = false;
        super.initContent(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Storage permission is only requested here; the rest of the setup does not wait for the
        // answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.requestStorage(this,
                    PermissionHelper.getRejectMessage(this, R.string.permission_write_storage),
                    PermissionHelper.getRejectForeverMessage(this, R.string.permission_write_storage), null);
        }
        Intent intent = getIntent();
        recordData = (SingRecordData) intent.getParcelableExtra("SingRecordData");
        if (recordData == null) {
            finish();
            return;
        } else {
            // 解析片段录音或者合唱相关参数
            parseRecordType(recordData.recordModel);
            if (recordType == RecordType.MTV) {
                if (!FileUtils.fileExists(recordData.mtvFilePath)) {
                    // Returns before setContentView, leaving only the dialog, whose button runs
                    // SingSongExitClickListener.
                    alertDialog = DialogUtils.showUpdateDialogOneButton(this, "", getString(R.string.mtv_file_missing), "OK", new SingSongExitClickListener(this));
                    return;
                }
            }
            if ((recordData.recordModel & 4) > 0) {
                isClipMode = true;
                if (recordData.startTime < 0 ||
                        recordData.endTime <= recordData.startTime) { // 检查合法性
                    finish();
                    return;
                }
                MusicDecoder.resetLastPath();
                endTimeMs = recordData.endTime;
                startTimeMs = recordData.startTime;
            }
        }

        setContentView(R.layout.activity_sing_song);
        EventBus.getDefault().register(this);

        recordModel = recordData.recordModel;
        if ((recordModel & 2) > 0 && !recordData.isCreateChorus) { // 受邀人合唱
            useMvVideo = true;
        } else {
            useMvVideo = false;
        }

        double externalSpace = FileUtils.getExternalFreeSpaceMb();
        double sdcardSpace = FileUtils.getSdCardFreeSpace();

        // Less than 200 MB free on both stores blocks recording. Example: 150 MB external and 180
        // MB on the SD card shows the dialog.
        if (externalSpace < 200 && sdcardSpace < 200) {
            alertDialog = DialogUtils.showUpdateDialogOneButton(this, "", getString(R.string.sdcard_no_space), "OK", new SingSongBackClickListener(this));
            return;
        }

        recordDir = AppPaths.getRecordDir();
        // Remove old pcm files
        deletePcmFiles();

        // Example: 80 MB external and 150 MB on the SD card switches to the per-user directory and
        // cleans it as well. 150 MB external keeps the default directory.
        if (externalSpace < 100 && sdcardSpace >= 100) { // 存储换名目录
            recordDir = AppPaths.getNamedDir(AppConfig.getInstance().tokenInfo.uid);
            deletePcmFiles(); // Remove old pcm files
        }
        recordData.recordSavePath = recordDir + "_record.pcm";
        String ext = AppSettings.getInstance().isEnableAac() ? ".m4a" : ".mp3";
        recordData.finalMp3Path = recordDir + System.currentTimeMillis() + ext;
        // The audio and video names each call currentTimeMillis separately, so the two stamps can
        // differ.
        recordData.videoSavePath = recordDir + System.currentTimeMillis() + ".mp4";

        // In sing mode the original-vocal file, when present, replaces the accompaniment as the
        // music source.
        if (!CommonUtils.isNullOrEmpty(recordData.originaPath) && AppSettings.getInstance()
                .isSingMode()) {
            recordData.musicFilePath = recordData.originaPath;
        }

        isOpera = CommonUtils.isNullOrEmpty(recordData.musicFilePath);
        if (isOpera) {
            recordData.musicSavePath = null;
        } else {
            recordData.musicSavePath = AppPaths.getMediaPath("music.pcm");
        }

        // The key is reset to 0 for every session. Both volumes are raised to at least 0.1 so
        // neither track is silent.
        AppSettings.getInstance().setRecordMusicTone(0);
        if (AppSettings.getInstance().getRecordMusicVolume() < 0.1f) { // 保证录音，伴奏音量下限
            AppSettings.getInstance().setRecordMusicVolume(0.1f);
        }
        if (AppSettings.getInstance().getRecordVoiceVolume() < 0.1f) {
            AppSettings.getInstance().setRecordVoiceVolume(0.1f);
        }

        initViews();
        refreshRecordUi();

        // For MV, initMusic is left to onCaptured, because refreshRecordUi has just
        // opened the camera preview.
        if (recordType != RecordType.MV && !isInitDeferred) { // MTV/正常模式
            initMusic();
        }
        // 统计
        NewUserStats.trackEventWithLabel("演唱流程相关", "到演唱页面的次数");
    }

    @Override
    public void onCaptured(boolean useMvVideo, boolean mirror, int orientation) {
        AppLog.debug(TAG, "onCameraPreviewDone=" + orientation);
        closeCameraPreview();
        if (recordData.recordModel == 3 || useMvVideo) {
            recordType = RecordType.MV;
            if (!this.useMvVideo) {
                mvChorusLayout.setVisibility(View.GONE);
                videoSurface.setVisibility(View.VISIBLE);
                if ((recordModel & 2) > 0) { // 合唱模式
                    chorusCoverLayout.setVisibility(View.VISIBLE);
                } else {
                    chorusCoverLayout.setVisibility(View.GONE);
                }
            } else {
                videoSurface.setVisibility(View.GONE);
                mvChorusLayout.setVisibility(View.VISIBLE);
            }
            mirrorVideo = mirror;
            videoOrientation = orientation;
            initVideoRecorder();
            if (videoRecorder != null) {
                videoRecorder.startPreview();
            }

            // Only recordData gets bit 1; the recordModel field keeps its value from initContent.
            recordData.recordModel |= 1;
            mvModeButton.setVisibility(View.GONE);
        } else {
            recordType = RecordType.NORMAL;
        }
        initMusic();
    }

    @Override
    protected int getStatusBarColor() {
        return 0xff1C090D;
    }

    @Override
    public boolean interceptBack() {
        if (cameraPreviewFragment != null) {
            cameraPreviewFragment.exitPreview();
            return true;
        }

        if (isRecording()) {
            showCancelRecordDialog();
        } else {
            stopRecording(1);
            finish();
        }
        return true;
    }

    private CameraGLSurfaceView videoSurface;
    private View mvChorusLayout;
    private View mtvVideoLayout;

    /**
     * initMusic sets it to -1, so the first updateProgress call always writes the score.
     */
    private int lastScore;
    /**
     * Copy of recordData.recordModel taken in initContent and used for the chorus checks.
     */
    private int recordModel;

    Runnable skipPointRunnable = new SingSongFadeRunnable(this);

    /**
     * 释放资源
     */
    @Override
    protected void releaseResources() {
        if (backgroundBitmap != null) {
            backgroundImage.setImageBitmap(null);
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        EventBus.getDefault().post(new EventMessage2(2010));
        if (getContentRoot() != null) {
            getContentRoot().removeCallbacks(readyCountdown);
        }
        EventBus.getDefault().unregister(this);
        pendingAction = 0;

        AppLog.error(TAG, "onActivityDestroy");
        onRecorderStopped();
        if (musicPlayer != null) {
            musicPlayer.prepare();
        }
        musicPlayer = null;
        if (videoRecorder != null) {
            videoRecorder.release();
            videoRecorder = null;
        }

        if (mtvPlayer != null) {
            mtvPlayer.release();
            mtvPlayer = null;
        }
        super.releaseResources();
        BufferPool.getInstance().clearBytes();

    }

    protected void onLyricTickUnused() {
    }
}
