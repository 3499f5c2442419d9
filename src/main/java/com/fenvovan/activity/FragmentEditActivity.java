/*
 * Previews a recorded sing fragment and saves it as a local song. Voice and backing music play
 * through a PCMPlayer, with the recorded video and an optional lyric range alongside. initContent
 * reads SingRecordData and offsetMs from the intent, then builds the views; a tap on the play icon
 * or the video runs togglePlayback, which starts, pauses or resumes the engine and the video
 * together. Engine callbacks and seek bar drags feed updateProgress and seekToPercent. These share
 * lastProgress and lastSecond to skip repeated ticks. onSave drops the engine and mixes an MP3
 * with Mp3Builder behind a loading dialog, and releaseResources deletes the temporary recording,
 * video and thumbnail.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.database.model.LocalSongInfo;
import com.database.table.LocalSongTable;
import com.obtalin.audio.PCMPlayer;
import com.obtalin.audio.Mp3Builder;
import com.fenvovan.AppPaths;
import com.fenvovan.R;
import com.fenvovan.component.MarkedSeekBar;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.AnalyticsTracker;
import com.fenvovan.api.StatusBarHelper;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.model.SingRecordData;
import com.fenvovan.songlyric.LyricView;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.FileUriUtil;
import com.fenvovan.util.Navigator;
import com.utils.AppLog;
import com.utils.FileUtils;
import com.utils.VideoPlayerHelper;

import de.greenrobot.event.EventBus;

import app.task.TaskManager;

import java.io.File;
import java.util.Date;

/**
 * 编辑碎片内容
 */
public class FragmentEditActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The range is 0..100, so the bar shows a percentage of recordDuration; user drags are handled
     * by EditSeekBarListener.
     */
    private MarkedSeekBar seekBar;
    private ImageView playButton;
    private LyricView lyricView;
    private PCMPlayer audioEngine = null;
    /**
     * Last millisecond value accepted by updateProgress; -1 means none yet, so the first real tick
     * is never dropped as a duplicate.
     */
    private int lastProgress = -1;
    /**
     * Whole second of the last seek bar update, so the bar moves at most once per second even when
     * ticks arrive more often.
     */
    private int lastSecond = -1;

    /**
     * Must run after initViews, because lyricView is only assigned there.
     */
    private void initActions() {
        lyricView.setLineLayout(0, 1);
        overButton = findViewById(R.id.btn_over);
    }

    private void initViews() {
        playButton = findImageView(R.id.iv_play);
        seekBar = (MarkedSeekBar) findViewById(R.id.mSeekBar);
        lyricView = (LyricView) findViewById(R.id.mLyricView);
        pauseInfoText = (TextView) findViewById(R.id.pause_info_tv);
        // The lyric view is shown only when both the music file path and the lyric path are
        // non-empty; otherwise it stays gone.
        if (CommonUtils.isNullOrEmpty(recordData.musicFilePath)) {
            lyricView.setVisibility(View.GONE);
        } else {
            if (!CommonUtils.isNullOrEmpty(recordData.musicLyricPath)) {
                // Only the startTime..endTime slice of the lyric is loaded, which is why seekLyric
                // adds startTime to every position.
                lyricView.loadLyricRange(new File(recordData.musicLyricPath), recordData.startTime, recordData.endTime);
                lyricView.setLineLayout(0, 1);
                lyricView.setVisibility(View.VISIBLE);
            } else {
                lyricView.setVisibility(View.GONE);
            }
        }
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new EditSeekBarListener(this));
        playButton.setOnClickListener(this);
        previewImage = (ImageView) findViewById(R.id.iv_video_preview);


        videoView = findViewById(R.id.video_view);
        videoView.setOnClickListener(this);
        // The player is given a content Uri for videoSavePath built by FileUriUtil rather than a
        // raw file path.
        videoPlayer = new VideoPlayerHelper(this,
                FileUriUtil.getUriForFile(this, new File(recordData.videoSavePath)));

        videoView.setVisibility(View.VISIBLE);
        // The thumbnail sits next to the video as videoSavePath + ".jpg"; if decoding returns
        // null, the preview is hidden.
        final Bitmap bitmap = BitmapFactory.decodeFile(recordData.videoSavePath + ".jpg");
        if (bitmap != null) {
            previewImage.setImageBitmap(bitmap);
            previewImage.setVisibility(View.VISIBLE);
        } else {
            previewImage.setVisibility(View.GONE);
        }


    }




    /**
     * Read from the "SingRecordData" extra and holds every path and setting used here; when it is
     * null, initContent finishes before any view is set up.
     */
    SingRecordData recordData;
    /**
     * Every use scales this by 1000/100 (×10) and then subtracts offsetMs to get the voice offset,
     * e.g. 5 gives 50 − offsetMs.
     */
    int playPosition = 0;
    boolean isNoMusic = false;
    /**
     * Read by interceptBack and onResing to decide whether leaving needs a confirmation dialog.
     */
    boolean isSaved = false;
    boolean isSaving = false;



    /**
     * Taken from the "offsetMs" extra, default 0. It is subtracted in startPlayback, seekToPercent
     * and onSave, so the preview and the mixed file use the same voice alignment.
     */
    private int offsetMs;

    /**
     * Created by onSave for the duration of mixing; while it is visible, interceptBack swallows
     * the back key.
     */
    AlertLoadingDialog  loadingDialog = null;
    AlertDialog confirmDialog = null;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        statusBarAllowed = false;
        setContentView(R.layout.activity_fragment_edit);
        // Registered before the null check below, so even an early finish has a registration that
        // releaseResources undoes.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        offsetMs = intent.getIntExtra("offsetMs", 0);
        AppLog.error("SongEditActivity", "mOffsetMs:" + offsetMs);
        recordData = intent.getParcelableExtra("SingRecordData");
        // Without record data nothing can be shown, so the activity finishes and returns before
        // initViews touches recordData.
        if (recordData == null) {
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A musicID of 0 marks the fragment as having no backing music.
        isNoMusic = recordData.musicID == 0;
        isVideoMode = recordData.recordModel == 4;
        initViews();
        initActions();
    }

    private ImageView previewImage;
    private View videoView;

    private boolean isVideoMode;
    VideoPlayerHelper videoPlayer;
    View overButton;
    private TextView pauseInfoText;

    @Override
    protected int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public void setTranslucentStatusBar(boolean on) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            return;
        }
        // initContent clears statusBarAllowed, so after that a request to turn translucency on
        // returns here and only turning it off goes through.
        if(on && !statusBarAllowed) {
            return;
        }
        // The mask limits the change to FLAG_TRANSLUCENT_STATUS: on sets it, off writes 0 and
        // clears it.
        getWindow().setFlags(on ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS : 0,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        StatusBarHelper helper = new StatusBarHelper(this);
        helper.setTranslucent(on);
        if (on) {
            setStatusBarColor(helper);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isRunning is the same state in which togglePlayback pauses, so leaving the screen pauses
        // an active preview.
        if (audioEngine != null && audioEngine.isRunning()) {
            pausePlayback();
        }
        // The still preview comes back whenever the screen is left; startPlayback hides it again.
        previewImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    int pendingSeek = -1;
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The video surface acts as a second play/pause button.
        if (id == R.id.iv_play || id == R.id.video_view) {
            togglePlayback();
        }
    }



    /**
     * Audio and video are paused together; the play icon and pause text shown here are hidden
     * again by startPlayback or stopPlayback.
     */
    private void pausePlayback() {
        if (audioEngine != null) {
            audioEngine.pause();
        }
        playButton.setImageResource(R.drawable.fragment_video_play);
        pauseInfoText.setVisibility(View.VISIBLE);

        videoPlayer.pause();
    }


    /**
     * Each start builds a fresh PCMPlayer. The old one's listeners are detached first so its
     * late callbacks cannot move the seek bar or lyrics.
     */
    private void startPlayback() {
        // Cleared so that the first progress tick of the new run is not ignored because it equals
        // the last tick of the previous run.
        lastProgress = -1;
        lastSecond = -1;
        previewImage.setVisibility(View.GONE);
        playButton.setImageResource(R.drawable.transparent_background);
        pauseInfoText.setVisibility(View.GONE);
        if (audioEngine != null) {
            audioEngine.setSeekListener(null);
            audioEngine.setReleaseListener(null);
        }
        audioEngine = new PCMPlayer();
        audioEngine.setSeekListener(new RecordProgressCallback(this));
        audioEngine.setReleaseListener(new PlaybackEndCallback(this));
        // The arguments are the sample rate, the channel count, the voice recording path and the
        // music path, all from recordData.
        audioEngine.prepare(recordData.recordSampleRate, recordData.channel, recordData.recordSavePath, recordData.musicSavePath);
        audioEngine.start();

        // The voice offset is playPosition × 10 − offsetMs; e.g. playPosition 0 with offsetMs 120
        // gives −120.
        seekMusic(playPosition * 1000 / 100 - offsetMs);

        videoPlayer.replay();
    }


    /**
     * togglePlayback calls this only from the paused state: it resumes the engine and starts the
     * video only if it is not already playing.
     */
    private void stopPlayback() {
        if (audioEngine != null) {
            audioEngine.resume();
        }

        // The transparent drawable hides the play icon while playback runs.
        playButton.setImageResource(R.drawable.transparent_background);
        pauseInfoText.setVisibility(View.GONE);

        if (!videoPlayer.isPlaying()) {
            videoPlayer.play();
        }

    }



    /**
     * State mapping: with no engine or a stopped engine, playback restarts from scratch; isRunning
     * leads to a pause; isPaused leads to stopPlayback, which restarts the video.
     */
    private void togglePlayback() {
        if (audioEngine == null || audioEngine.isStopped()) {
            startPlayback();
        } else {
            if (audioEngine != null && audioEngine.isRunning()) {
                pausePlayback();
            } else {
                if (audioEngine != null && audioEngine.isPaused()) {
                    stopPlayback();
                }
            }
        }

    }

    /**
     * Stops the engine but keeps the reference. A stopped engine makes togglePlayback build a new
     * one, unlike resetPlayer, which also nulls the field.
     */
    private void releaseEngine() {
        if (audioEngine != null) {
            audioEngine.setSeekListener(null);
            audioEngine.setReleaseListener(null);
            audioEngine.stop();
        }
    }


    /**
     * Positions are relative to the fragment, so startTime is added; e.g. startTime 60000 and
     * progress 5000 scroll the lyric to 65000.
     */
    private void seekLyric(int progress) {
        lyricView.scrollToTime(progress + recordData.startTime);
    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
        // Listeners are detached before stop so callbacks fired during shutdown cannot touch views
        // that are being torn down.
        if (audioEngine != null) {
            audioEngine.setSeekListener(null);
            audioEngine.setReleaseListener(null);
            audioEngine.stop();
            audioEngine = null;
        }
        // Deleting videoSavePath here is safe for a saved record only because saveRecord copies
        // the video to a separate path first.
        deleteTempFiles();

        if (videoPlayer != null) {
            videoPlayer.release();
        }

        super.releaseResources();
    }

    public void exitActivity() {
        // Opens the local songs screen at index 1, then closes this one.
        Navigator.openLocalSongsAt(1);
        finish();
    }

    @Override
    public boolean interceptBack() {
        if (loadingDialog != null && loadingDialog.isVisible()) {
            return true;
        }
        // The confirmation is asked only when the fragment is unsaved and a user id above 0 is
        // known; otherwise the activity finishes directly.
        if (!isSaved && UserInfoManager.getInstance().getMyUidValue() > 0) {
            confirmDialog = DialogUtils.showUpdateDialog(getActivityContext(),
                    getString(R.string.title_tip), getString(R.string.fragment_exit_whitout_saved),
                    getString(R.string.ok), getString(R.string.cancel),
                    new FragmentEditExitClickListener(this),
                    new FragmentEditClearDialogListener(this));
        } else {
            finish();
        }
        return true;
    }

    /**
     * Removes the raw voice recording, the recorded video and its thumbnail.
     */
    public void deleteTempFiles() {
        FileUtils.deletePath(recordData.recordSavePath);
        FileUtils.deletePath(recordData.videoSavePath);
        FileUtils.deletePath(recordData.videoSavePath + ".jpg");
    }

    /**
     * Copies the video out of the temporary path, queues PauseSavePictureTask for the copy and
     * inserts a LocalSongTable row built from recordData. The result is true on every path that
     * returns.
     */
    public boolean saveRecord() {
        int songId = recordData.musicID;
        String videoPath = recordData.videoSavePath;

        // The target keeps the temporary video's file name, placed under AppPaths' local
        // directory.
        String targetPath = AppPaths.getLocalPath(FileUtils.getFileName(videoPath));

        FileUtils.copyPath(videoPath, targetPath, true);
        AppLog.debug("SongEditActivity", "savePath:" + targetPath);

        TaskManager.getInstance().submit(new PauseSavePictureTask(this, targetPath));
        LocalSongInfo item = new LocalSongInfo();
        item.id = songId;
        item.path = targetPath;
        // Without a music name, the row uses the cantata-mode string as its name and the current
        // user's nickname as artist when user info is available.
        if (!CommonUtils.isNullOrEmpty(recordData.musicName)) {
            item.name = recordData.musicName;
        } else {
            item.name = getString(R.string.cantata_mode_record);
            if (UserInfoManager.getInstance().getMyInfo() != null) {
                item.artist = (UserInfoManager.getInstance().getMyInfo().getNickname());
            }
        }
        long current = System.currentTimeMillis();
        Date date = new Date();
        date.setTime(current);
        item.recordDate = date;
        item.duration = recordData.recordDuration;
        item.recordScore = recordData.recordScore;
        item.headsetOn = recordData.headsetOn;
        item.reverbType = recordData.reverbType;
        item.recordVolume = recordData.recordVolume;
        item.musicVolume = recordData.musicVolume;
        item.musicPitch = recordData.musicPitch;
        item.recordModel = recordData.recordModel;
        item.lyricCutPath = recordData.lyricCutPath;
        item.createLyric = recordData.isCreateChorus;
        item.startTime = recordData.startTime;
        item.endTime = recordData.endTime;

        // The prelude length comes from the lyric view, which holds the loaded lyric range.
        if (lyricView != null) {
            item.preludeSecond = lyricView.getPreludeSeconds();
        }
        LocalSongTable.insert(item.toContentValues());
        return true;
    }

    public void onEventMainThread(EventMessage2 msg) {
        switch (msg.type) {

        }
    }

    /**
     * Being synchronized and disabling the tapped view make a second tap return early instead of
     * starting a second mix; a null view skips that check.
     */
    public void onSave(View v) {
        synchronized (this) {
            if (v != null) {
                if (!v.isEnabled()) {
                    return;
                }
                v.setEnabled(false);
            }
            AnalyticsTracker.getInstance().sendEventWithLabel("錄音信息", "保存短唱", String.valueOf(recordData.musicID));
            // The preview engine is stopped before mixing starts.
            releaseEngine();
            String msg = getString(R.string.building_mp3);
            loadingDialog = DialogUtils.showLoadingIcon(getActivityContext(), msg, null);
            loadingDialog.setProgressText("1%");
            // The same voice offset as in startPlayback (playPosition × 10 − offsetMs), so the
            // file matches what was previewed.
            int progress = (playPosition * 1000) / 100;
            progress -= offsetMs;
            startMixing(recordData.musicSavePath, recordData.recordSavePath, progress);
            resetPlayer();
        }
    }

    private long saveTimeMs = 0;

    /**
     * Unlike releaseEngine, this nulls the engine, so the next togglePlayback builds a fresh one.
     */
    public void resetPlayer() {
        if (audioEngine != null) {
            audioEngine.setSeekListener(null);
            audioEngine.setReleaseListener(null);
            audioEngine.stop();
            audioEngine = null;
        }
        seekBar.setProgress(0);
        playButton.setImageResource(R.drawable.fragment_video_play);
        // Time 0 takes updateProgress's zero branch, which puts the seek bar at 0 and scrolls the
        // lyric back to startTime.
        updateProgress(0, true, true, true);

    }

    /**
     * An unsaved fragment asks for confirmation through the dialog listeners; a saved one goes
     * straight to checkUserState.
     */
    public void onResing(View v) {
        if (!isSaved) {
            confirmDialog = DialogUtils.showUpdateDialog(getActivityContext(),
                    getString(R.string.title_tip), getString(R.string.is_resing_whitout_saved),
                    getString(R.string.ok), getString(R.string.cancel),
                    new FragmentEditDismissClickListener(this),
                    new FragmentEditDismissOnlyListener(this));
        } else {
            checkUserState();
        }
    }

    public void onDeleteWithoutSave(View v) {
        interceptBack();
    }

    /**
     * The voice path is passed to prepare before the track path, and the offset and listeners are
     * set before start so the first progress and completion events reach them. saveTimeMs stamps
     * when mixing began.
     */
    public void startMixing(String trackPath, String audioPath, int voiceOffset) {
        saveTimeMs = System.currentTimeMillis();
        Mp3Builder builder = new Mp3Builder();
        builder.prepare(audioPath, trackPath, true, recordData);
        builder.setVoiceOffset(voiceOffset);
        builder.setProgressListener(new FragmentEditProgressListener(this));
        builder.setCompletionListener(new FragmentEditRecordSavedListener(this));
        builder.start();
    }

    /**
     * Starts SingSongActivity as the top activity with the same record data, then finishes this
     * screen.
     */
    public void checkUserState() {
        {
            Intent intent = new Intent(getActivityContext(), SingSongActivity.class);
            intent.putExtra("SingRecordData", recordData);
            ActivityStackManager.startTopActivity(intent);
            finish();
        }
    }


    public void updateProgress(int curTimeMs, boolean playing, boolean isSeekBar, boolean isLyric) {
        // Zero or negative times reset the chosen views and return without touching lastProgress.
        if (curTimeMs <= 0) {
            if (isSeekBar) {
                seekBar.setProgress(0);
            }
            if (isLyric) {
                seekLyric(0);
            }
            return;
        }
        // Repeated ticks with the same millisecond value are ignored.
        if (curTimeMs == lastProgress) {
            return;
        }
        lastProgress = curTimeMs;


        int curTimeSec = curTimeMs / 1000;
        if (curTimeSec != lastSecond) {
            lastSecond = curTimeSec;
            int left = curTimeSec / 60;
            int right = curTimeSec % 60;
            final String displayTime = String.format("%02d:%02d", left, right);
            // The seek bar percentage is whole seconds × 100 / recordDuration; e.g. 12500 ms with
            // recordDuration 50 gives 12 × 100 / 50 = 24.
            int progress = (curTimeSec * 100) / recordData.recordDuration;
            if (isSeekBar) {
                seekBar.setProgress(progress);
            }
        }
        // The lyric, unlike the seek bar, follows every new millisecond value.
        if (isLyric) {
            seekLyric(curTimeMs);
        }
    }



    /**
     * Passes the offset to the engine's moveVoice; without an engine nothing happens.
     */
    public void seekMusic(int progress) {
        if (audioEngine != null) {
            audioEngine.moveVoice(progress);
        }
    }

    public void seekToPercent(int percent) {
        // Values outside 0..100 are ignored. Inside the range, the percent is scaled by
        // recordDuration; e.g. 40 with recordDuration 30 gives progress 12.
        if (percent >= 0 && percent <= 100) {
            int progress = (int) (percent / 100.f * recordData.recordDuration);
            boolean isPlaying = true;
            if (audioEngine != null) {
                audioEngine.seekTo(progress);
            }
            int offset = playPosition * 1000 / 100;
            // The voice offset is applied again after the engine seek.
            seekMusic(offset - offsetMs);
            int timeMs = progress * 1000;
            // Both view flags are false, so this call only updates lastProgress and lastSecond.
            updateProgress(timeMs, isPlaying, false, false);
            // The video target is the time plus the playPosition offset, clamped to the video
            // duration and then moved back 10; e.g. 12000 + 0 seeks to 11990.
            int videoPosition = timeMs + offset;
            int duration = videoPlayer.getDuration();
            if (videoPosition > duration) {
                videoPosition = duration;
            }
            videoPlayer.seekTo(videoPosition - 10);
        }
    }

}
