/*
 * Shows the screen after a recording ends, where the user replays the take, adjusts it and saves
 * it as a local song. initContent reads the SingRecordData and offsetMs extras, sets the mode
 * flags, then builds the views and score panel before any playback starts. Playback creates a new
 * PCMPlayer that mixes the voice and music files, and seek, progress and release events come back
 * through listener objects to update the time text, seek bar and lyrics. Saving disables the
 * button, stops playback, and hands both files to an Mp3Builder whose callbacks finish the export.
 * Temporary recording files are deleted when resources are released.
 */
package com.fenvovan.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.database.SongDbManager;
import com.database.model.LocalSongInfo;
import com.database.table.LocalSongTable;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.obtalin.audio.Mp3Builder;
import com.obtalin.audio.PCMPlayer;
import com.fenvovan.AppPaths;
import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.AnalyticsTracker;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.component.AvatarView;
import com.fenvovan.component.MarkedSeekBar;
import com.fenvovan.component.slidingup.SlidingUpPanelLayout;
import com.fenvovan.controller.LoginController;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.fragments.AudioSettingFragment;
import com.fenvovan.model.SingRecordData;
import com.fenvovan.model.SongInfo;
import com.fenvovan.model.UserInfo;
import com.fenvovan.songlyric.LyricView;
import com.fenvovan.util.BitmapUtil;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.FileUriUtil;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;
import com.utils.FileUtils;
import com.utils.VideoPlayerHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;

/**
 * 录音完成，音频处理界面
 */
public class SongEditActivity extends BaseActivity {
    // 录制消息数据
    SingRecordData recordData;
    /**
     * Created only in video mode, in initViews. Every later use is guarded by isVideoMode, so it
     * stays null for audio-only takes.
     */
    private VideoPlayerHelper videoPlayer;
    /**
     * Read from the "offsetMs" intent extra, default 0, and subtracted from the voice offset
     * passed to the player and the exporter.
     */
    private int offsetMs;

    // View

    SlidingUpPanelLayout slidingPanel;
    /**
     * Gets one of four medal drawables in showResult, chosen from the average score per lyric
     * line.
     */
    private ImageView scoreMedalImage;  // 评分勋章图标
    private AvatarView avatarView; // 用户头像
    private TextView singerNameText; // 演唱者名字
    private TextView winnerTipsText; // 击败用户提示
    private Button shareButton;
    private View closeScoreTipsView;// 关闭评分框
    View scoreTipsView;   // 评分框

    private TextView songNameText;  // 歌曲名字
    View showScoreTipsButton;
    View scoreTipsLayout;   //  弹出Dialog
    AudioSettingFragment audioSettingFragment = null;  // 各种设置

    private ImageView playButton;  // 播放按钮
    private TextView timeText;  // 时间文本
    private TextView totalTimeText; // 总共时间
    private MarkedSeekBar seekBar;  // 时间进度
    private LyricView lyricView;    // 歌词显示
    View videoView;
    private ImageView videoPreview;
    View overButton;

    /**
     * Replaced with a new instance on each startPlayback and set to null by resetPlayback and
     * releaseResources, so every use checks for null first.
     */
    PCMPlayer audioPlayer = null;
    /**
     * Turned into a voice offset in milliseconds as progressPercent * 1000 / 100, i.e. ten times
     * its value: 30 gives 300 ms before offsetMs is subtracted.
     */
    int progressPercent = 0;
    /**
     * Checked by interceptBack and onResing to decide whether to ask before leaving without
     * saving.
     */
    boolean isSaved = false;    // 是否保存了歌曲
    /**
     * Set when the record has musicID 0. It hides the help button and the score panel and is
     * passed to the settings fragment as the pitch mode.
     */
    boolean isNoMusic = false; // 是否没有音乐
    /**
     * Set from bit 1 of recordModel. It decides whether a video player is built and whether video
     * is paused, played and seeked with the audio.
     */
    boolean isVideoMode = false; // 是否是视频
    private boolean isChorusMode;
    private Bitmap backgroundBitmap = null; // 背景图像

    int recordedOffset = -1;
    private ImageView backgroundView;

    /**
     * 显示评分信息
     */
    private void showResult()
    {
        // The total score is shown as recorded, with no scaling.
        findTextView(R.id.tv_score).setText("" + recordData.recordScore);

        int lyricCount = lyricView.getLyricSize();
        // Averages the score over the lyric lines, with a zero-line guard. Example: 1600 over 20
        // lines gives 80, which falls in the third band below.
        int avgScore = lyricCount == 0 ? 0 : recordData.recordScore / lyricCount;

        int medalRes;
        if (avgScore < 55)
        {
            medalRes = R.drawable.score_medal_lv1;
        } else if (avgScore < 75)
        {
            medalRes = R.drawable.score_medal_lv2;
        } else if (avgScore < 90)
        {
            medalRes = R.drawable.score_medal_lv3;
        } else
        {
            medalRes = R.drawable.score_medal_lv4;
        }
        scoreMedalImage.setImageResource(medalRes);

        // recordDuration is formatted as seconds, so 185 gives "03:05".
        String totalTime = String.format("%02d:%02d", recordData.recordDuration / 60,
                recordData.recordDuration % 60);
        findTextView(R.id.tv_total).setText(totalTime);

        // Needs audioSettingFragment, which initViews assigns, so initViews must run before
        // showResult.
        audioSettingFragment.setPitchMode(isNoMusic);
        audioSettingFragment.hidePitchLayout();

        // 设置界面
        UserInfo user = UserInfoManager.getInstance().getMyInfo();
        if (user != null)
        {
            avatarView.setAvatarUrl(user.getHead());
            singerNameText.setText(user.getNickname());
        }
        songNameText.setText(recordData.musicName);

        String title = getResources().getString(R.string.you_are_winner);
        // The title string is a format with one placeholder, filled with a red-marked percentage
        // and rendered as HTML.
        String content = String.format(title, "<font color=\"Red\">75%</font>");
        winnerTipsText.setText(Html.fromHtml(content));

        // 伴奏模式或这没有成绩，不显示评分栏
        boolean showScore = !isNoMusic && recordData.recordScore != -1;
        if (showScore)
        {
            // INVISIBLE rather than GONE keeps the panel laid out, so the delayed animation can
            // measure it and the show button still works. Without a score, both are removed.
            scoreTipsView.setVisibility(View.INVISIBLE);
        } else
        {
            scoreTipsView.setVisibility(View.GONE);
            showScoreTipsButton.setVisibility(View.GONE);
        }

        // When recordModel is exactly 1, the lyric view is given line layout (0, 1).
        if (recordData.recordModel == 1)
        {
            lyricView.setLineLayout(0, 1);
        }

        overButton = findViewById(R.id.btn_over);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // 标题
        if (recordData.musicName.length() > 0)
            findTextView(R.id.action_title).setText(recordData.musicName);

        playButton = findImageView(R.id.iv_play);
        timeText = findTextView(R.id.tv_time);
        totalTimeText = findTextView(R.id.tv_total);
        // The bar runs 0 to 100. updateProgressUi and onSeekProgress treat its value as a
        // percentage of recordDuration.
        seekBar = (MarkedSeekBar) findViewById(R.id.mSeekBar);

        // 帮助
        View helpView = findViewById(R.id.tv_help);
        helpView.setOnClickListener(new SongFeedbackClickListener(this));
        // With no music there are no scored lyrics to report on, so help is hidden.
        helpView.setVisibility(isNoMusic ? View.GONE : View.VISIBLE);

        // 获取底部控制面板
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // The panel starts open, as isPanelExpanded says (before the listener, which needs the fragment).
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // The listener gets the activity. isPanelExpanded starts true to match the EXPANDED state
        // set just above.
        slidingPanel.setPanelSlideListener(new SongEditPanelListener(this));

        lyricView = (LyricView) findViewById(R.id.mLyricView);
        lyricView.setBaseColor(Color.parseColor("#4d5f6a"));
        // An empty path replaces null so new File below cannot receive null.
        if (recordData.musicLyricPath == null)
            recordData.musicLyricPath = "";
        // When bit 4 of recordModel is set, only the lyrics between startTime and endTime are
        // loaded. scrollLyricTo adds startTime back so times line up with that range.
        if ((recordData.recordModel & 4) > 0)
        {
            lyricView.loadLyricRange(new File(recordData.musicLyricPath), recordData.startTime,
                    recordData.endTime);
        } else
        {
            lyricView.loadLyric(new File(recordData.musicLyricPath));
        }

        // 如果前奏在原始时长的1/2以前，就显示前奏用来快速定位唱歌位置
        int preludeSecond = lyricView.getPreludeSeconds();
        // Prelude length as a fraction of the recording. Example: a 30 s prelude in a 180 s take
        // gives 0.167, so a mark is drawn at about 17% of the bar.
        float preludePro = (float) preludeSecond / recordData.recordDuration;
        // The mark is skipped for chorus takes and when the prelude takes half the recording or
        // more.
        if (preludePro < 0.5f && !isChorusMode)
        {
            seekBar.setMarketColor(0xC3FF7A7A);
            seekBar.addMark(preludePro);
        }

        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SongEditSeekBarListener(this));

        // 播放事件
        playButton.setOnClickListener(new LoginButtonClickListener(this));

        avatarView = (AvatarView) findViewById(R.id.iv_avatar);
        closeScoreTipsView = findViewById(R.id.iv_close_score_tips);
        closeScoreTipsView.setOnClickListener(new SongEditTipsClickListener(this));
        // scoreTipsLayout and scoreTipsView both hold the view with id ll_score_tips. Hiding one
        // hides the other.
        scoreTipsLayout = findViewById(R.id.ll_score_tips);
        scoreMedalImage = (ImageView) findViewById(R.id.iv_score_medal);
        scoreTipsView = findViewById(R.id.ll_score_tips);

        showScoreTipsButton = findViewById(R.id.btn_show_score_tips);
        showScoreTipsButton.setOnClickListener(new SongEditPrimaryClickListener(this));
        songNameText = findTextView(R.id.tv_songName);
        singerNameText = findTextView(R.id.tv_songSinger);
        winnerTipsText = findTextView(R.id.tv_winner_tips);
        shareButton = findButton(R.id.btn_share);
        shareButton.setOnClickListener(new SongEditSecondaryClickListener(this));

        // 设置控制面板
        audioSettingFragment = (AudioSettingFragment) getSupportFragmentManager().findFragmentById(R.id.fg_sing_setting);
        // Setting a click listener, even null, makes the container clickable, so taps on the
        // settings area are consumed instead of reaching views beneath it.
        findViewById(R.id.fg_sing_setting).setOnClickListener(null);
        // Voice-setting changes come back through VoiceProgressListener, which holds this
        // activity.
        audioSettingFragment.setCallback(new VoiceProgressListener(this));

        videoPreview = (ImageView) findViewById(R.id.iv_video_preview);
        videoView = findViewById(R.id.video_view);
        if (isVideoMode) {
            Uri videoUri = FileUriUtil.getUriForFile(this, new File(recordData.videoSavePath));
            videoPlayer = new VideoPlayerHelper(this, videoUri);
            videoView.setVisibility(View.VISIBLE);
            // The cover image is looked for at the video path plus ".jpg". deleteTempFiles removes
            // the same file. If it cannot be decoded, the preview stays hidden.
            String previewImagePath = recordData.videoSavePath + ".jpg";
            Bitmap bmp = BitmapFactory.decodeFile(previewImagePath);
            if (bmp != null) {
                videoPreview.setImageBitmap(bmp);
                videoPreview.setVisibility(View.VISIBLE);
            } else {
                videoPreview.setVisibility(View.GONE);
            }
        }
        else {
            videoView.setVisibility(View.GONE);
            videoPreview.setVisibility(View.GONE);
        }

        backgroundView = findImageView(R.id.iv_background);
        // The returned bitmap is kept so releaseResources can detach and recycle it.
        this.backgroundBitmap = BitmapUtil.loadBitmapInto(R.drawable.singedit_bg, -1, -1, backgroundView);
    }

    /**
     * 暂停播放
     */
    final void pausePlayback()
    {
        // The icon switches to "play" even when no player exists yet.
        if (audioPlayer != null)
            audioPlayer.pause();

        playButton.setImageResource(R.drawable.singedit_play_ic);
        if (isVideoMode) {
            videoPlayer.pause();
        }
    }

    /**
     * 开始播放
     */
    final void startPlayback()
    {
        // 按play重新播放
        lastProgressMs = -1;
        // Resetting both to -1 makes the next updateProgressUi redraw the time, bar and lyrics,
        // even at a position equal to the last one drawn.
        lastProgressSecond = -1;
        videoPreview.setVisibility(View.GONE);

        playButton.setImageResource(R.drawable.singedit_pause_ic);
        if (audioPlayer != null) {
            // Listeners are cleared from the old player before it is replaced, so its late
            // callbacks cannot reach the UI meant for the new one.
            audioPlayer.setSeekListener(null);
            audioPlayer.setReleaseListener(null);
        }
        audioPlayer = new PCMPlayer();
        audioPlayer.setSeekListener(new SongRecordListener(this));
        audioPlayer.setReleaseListener(new SongEditDelayedCallback(this));
        // Prepared with the recording's sample rate and channel count, and with both the voice
        // file and the music file.
        audioPlayer.prepare(recordData.recordSampleRate, recordData.channel,
                recordData.recordSavePath, recordData.musicSavePath);
        audioPlayer.start();

        // Same offset formula as onSave, so what is heard matches what is exported. Example:
        // progressPercent 20 and offsetMs 50 give 200 - 50 = 150.
        int offset = progressPercent * 1000 / 100 - offsetMs;
        seekAudio(offset);

        if (isVideoMode) {
            // The video restarts from the beginning together with the new audio player.
            videoPlayer.replay();
        }
    }

    /**
     * 继续播放
     */
    final void resumePlayback()
    {
        if (audioPlayer != null)
            audioPlayer.resume();

        playButton.setImageResource(R.drawable.singedit_pause_ic);
        if (isVideoMode) {
            // Play is called only when the video is not already playing.
            if (!videoPlayer.isPlaying()) {
                videoPlayer.play();
            }
        }
    }

    /**
     * Reveals the score panel with a 300 ms zoom that starts at the centre of the show-score
     * button and ends centred in the panel, while the panel fades in from 0.2 to full opacity. It
     * uses the layout's measured size, so it must run after layout.
     */
    final void playScoreTipsAnimation()
    {
        scoreTipsView.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();

        View target = scoreTipsLayout.findViewById(R.id.ll_score_tips_center);

        // Measured width and height halved give the panel's centre, in the same coordinates as the
        // button's left and top.
        float targetScreenX = scoreTipsLayout.getMeasuredWidth() / 2f;
        float targetScreenY = scoreTipsLayout.getMeasuredHeight() / 2f;

        float screenX = showScoreTipsButton.getLeft() + showScoreTipsButton.getMeasuredWidth() / 2f;
        float screenY = showScoreTipsButton.getTop() + showScoreTipsButton.getMeasuredHeight() / 2f;


        // Starting translation is button centre minus panel centre. Example: button centre 500 and
        // panel centre 360 start the card 140 px to the right, and it slides to 0 while scaling
        // from 0 to 1.
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofPropertyValuesHolder(target, new PropertyValuesHolder[]{
                PropertyValuesHolder.ofFloat("scaleX", new float[]{0.f, 1.f}),
                PropertyValuesHolder.ofFloat("scaleY", new float[]{0.f, 1.f}),
                PropertyValuesHolder.ofFloat("translationX", new float[]{screenX - targetScreenX, 0.f}),
                PropertyValuesHolder.ofFloat("translationY", new float[]{screenY - targetScreenY, 0.f})});

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(scoreTipsLayout, "alpha", new float[]{0.2f, 1.f});

        scaleAnimatorX.setDuration(300L);
        alphaAnimator.setDuration(300L);

        animatorSet.playTogether(scaleAnimatorX, alphaAnimator);
        animatorSet.start();
    }

    /**
     * 释放音频播放器
     */
    private void releaseAudioPlayer()
    {
        // The player is stopped but the field is not cleared, unlike resetPlayback. onSave calls
        // resetPlayback straight after, which clears it.
        if (audioPlayer != null)
        {
            audioPlayer.setSeekListener(null);
            audioPlayer.setReleaseListener(null);
            audioPlayer.stop();
        }
    }

    /**
     * Last values drawn by updateProgressUi. They let it skip repeated times and redraw the time
     * and bar only when the whole second changes.
     */
    private int lastProgressMs = -1;
    private int lastProgressSecond = -1;

    private void scrollLyricTo(int progressMs)
    {
        // Adds startTime because the lyric view may hold a range from startTime to endTime while
        // progress counts from zero.
        lyricView.scrollToTime(progressMs + recordData.startTime);
    }

    public void startSingActivity() {
        Intent intent = new Intent(getActivityContext(), SingSongActivity.class);
        // The record is handed back to the singing screen, and this one finishes.
        intent.putExtra("SingRecordData", recordData);
        ActivityStackManager.startTopActivity(intent);
        finish();
    }

    boolean isPanelExpanded = true;

    /**
     * The flag guard skips setting the panel state when it is already open. checkUserState does
     * the reverse and collapses it.
     */
    public void expandPanel()
    {
        if (!isPanelExpanded)
        {
            isPanelExpanded = true;
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    public void exitEdit()
    {
        // Opens the local song list and finishes. releaseResources then deletes the temporary
        // files.
        Navigator.openLocalSongsDefault();
        finish();
    }

    public void deleteTempFiles()
    {
        // 无论是否保存,都删除录音相关片段和多媒体文件
        FileUtils.deletePath(recordData.recordSavePath);

        // Files are deleted whether or not the song was saved. Saved copies were already made
        // under AppPaths.getLocalPath by saveRecord. Without flag 1 (video) the mp3 is used;
        // with it, the video and its cover.
        if ((recordData.recordModel & 1) == 0)
            FileUtils.deletePath(recordData.finalMp3Path);
        else
        {
            // In video mode the video file and the cover image beside it are removed.
            FileUtils.deletePath(recordData.videoSavePath);
            FileUtils.deletePath(recordData.videoSavePath + ".jpg");  // 封面
        }
    }

    public boolean isPanelExpanded() {
        return isPanelExpanded;
    }

    /**
     * Stops and drops the player, then draws position zero. updateProgressUi with 0 resets the
     * time, bar and lyrics together.
     */
    public void resetPlayback()
    {
        // 恢复
        if (audioPlayer != null)
        {
            audioPlayer.setSeekListener(null);
            audioPlayer.setReleaseListener(null);
            audioPlayer.stop();
            audioPlayer = null;
        }

        timeText.setText("00:00");
        seekBar.setProgress(0);

        // 暂停状态的图标
        playButton.setImageResource(R.drawable.singedit_play_ic);
        updateProgressUi(0, true, true, true);
    }

    public void shareScoreImage() {
        // Returns at once when checkLogin(true) reports true, so nothing is captured or shared.
        if (LoginController.getInstance().checkLogin(true)) {
            return;
        }

        // 截图前隐藏关闭和分享按钮
        View target = findViewById(R.id.ll_score_tips_center);
        // The close and share buttons are hidden before the drawing cache is built, so they are
        // absent from the captured image, then shown again.
        closeScoreTipsView.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        target.setDrawingCacheEnabled(true);
        target.buildDrawingCache();
        Bitmap bitmap = target.getDrawingCache();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The capture is written to a fixed name in the temp directory, so each share overwrites
        // the last one.
        String path = AppPaths.getTempDir() + "score_share.jpg";
        BitmapUtil.saveBitmap(bitmap, path);
        target.setDrawingCacheEnabled(false);
        closeScoreTipsView.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        // The score panel is closed once the image is taken.
        scoreTipsView.setVisibility(View.GONE);
        // Reloaded from the saved file at the captured width and height before being passed to the
        // share dialog.
        bitmap = BitmapUtil.loadBitmap(path, width, height);

        shareToFacebook(bitmap);
    }

    public boolean saveRecord()
    {
        int songId = recordData.musicID;

        // 保存
        String renamedFilePath = null;
        // Bit 1 of recordModel selects the video file. Otherwise the exported mp3 is saved, the
        // same choice deleteTempFiles makes.
        if ((recordData.recordModel & 1) != 0) {
            renamedFilePath = recordData.videoSavePath;
        }
        else {
            renamedFilePath = recordData.finalMp3Path;
        }

        String fname = FileUtils.getFileName(renamedFilePath);
        // A copy goes under the local songs path with the same file name. deleteTempFiles can
        // later remove the original without losing the song.
        String savePath = AppPaths.getLocalPath(fname);
        FileUtils.copyPath(renamedFilePath, savePath, true);
        AppLog.debug("SongEditActivity", "savePath:" + savePath);

        //备份后拷贝原始录音供合唱使用
        String rawPath = renamedFilePath.substring(0, renamedFilePath.length() - 4) + "_raw.m4a";
        String rawSavePath = AppPaths.getLocalPath(FileUtils.getFileName(rawPath));
        FileUtils.copyPath(rawPath, rawSavePath, true);
        FileUtils.deletePath(rawPath);

        LocalSongInfo info = new LocalSongInfo();
        info.id = songId;
        info.path = savePath;
        // When the song is known to the song database, its name, artist and icon are used.
        // Otherwise a fixed name is used, with the user's nickname as artist when the user is
        // logged in.
        SongInfo songInfo = SongDbManager.getInstance().getSongById(songId);
        if (songInfo != null)
        {
            info.name = songInfo.name;
            info.artist = songInfo.artist;
            info.icon = songInfo.icon;
        } else
        {
            info.name = getString(R.string.cantata_mode_record);
            if (UserInfoManager.getInstance().getMyInfo() != null)
                info.artist = UserInfoManager.getInstance().getMyInfo().getNickname();
        }
        long recordTime = System.currentTimeMillis();
        Date date = new Date();
        date.setTime(recordTime);

        info.recordDate = date;
        info.duration = recordData.recordDuration;
        info.recordScore = recordData.recordScore;
        info.headsetOn = recordData.headsetOn;
        info.reverbType = recordData.reverbType;
        info.recordVolume = recordData.recordVolume;
        info.musicVolume = recordData.musicVolume;
        info.musicPitch = recordData.musicPitch;
        info.recordModel = recordData.recordModel;
        info.lyricCutPath = recordData.lyricCutPath;
        info.createLyric = recordData.isCreateChorus;
        info.startTime = recordData.startTime;
        info.endTime = recordData.endTime;
        if (lyricView != null)
        {
            // Only set when the lyric view exists. Otherwise the record keeps preludeSecond as
            // LocalSongInfo starts it.
            info.preludeSecond = lyricView.getPreludeSeconds();
        }
        // One row is inserted on every call. Nothing here checks for an earlier row with the same
        // id, and the method returns true in all cases.
        LocalSongTable.insert(info.toContentValues());

        return true;
    }

    private long recordStartMs = 0;

    /**
     * 根据录音所需数据生成mp3
     * @param musicPath  音乐路径
     */
    public void exportMp3(String musicPath, String recordPath, int offset) {
        // Records when the export began, before the builder starts.
        recordStartMs = System.currentTimeMillis();

        Mp3Builder mp3Builder = new Mp3Builder();
        mp3Builder.prepare(recordPath, musicPath, isVideoMode, recordData);
        mp3Builder.setSaveRawAac(true);
        mp3Builder.setVoiceOffset(offset);
        // Progress and completion come back through callback objects holding this activity, which
        // finish the save flow outside this method.
        mp3Builder.setProgressListener(new SongEditProgressCallback(this));
        mp3Builder.setCompletionListener(new SongEditSaveCallback(this));

        mp3Builder.start();
    }

    /**
     * 更新进度条，歌词页面和具体的时间
     * @param ms 时间进度，0表示重置状态
     */
    public void updateProgressUi(int ms, boolean updateTime, boolean updateSeekBar, boolean updateLyric)
    {
        // Zero or less is a reset. It draws 00:00, bar 0 and lyrics at the start, and does not
        // touch lastProgressMs.
        if (ms <= 0)
        {
            String timeStr = String.format("%02d:%02d", 0, 0);
            if (updateTime)
                timeText.setText(timeStr);

            if (updateSeekBar)
                seekBar.setProgress(0);

            if (updateLyric)
                scrollLyricTo(0);
            return;
        }

        // Repeated calls with the same time return before any drawing.
        if (ms == lastProgressMs)
            return;

        lastProgressMs = ms;

        int second = ms / 1000;
        if (second != lastProgressSecond)
        {
            lastProgressSecond = second;
            String timeStr = String.format("%02d:%02d", second / 60, second % 60);
            if (updateTime)
                timeText.setText(timeStr);

            // Seconds as a percentage of recordDuration, matching the 0 to 100 bar. Example: 45000
            // ms gives 45 s, and with a 180 s take the bar is set to 25.
            int dfferentSecond = second * 100 / recordData.recordDuration;
            if (updateSeekBar)
                seekBar.setProgress(dfferentSecond);
        }

        // Lyrics follow every new millisecond value, not just each new second.
        if (updateLyric)
            scrollLyricTo(ms);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 延迟显示评分框
        if (!isNoMusic && recordData.recordScore != -1)
        {
            // Posts on the content root after 700 ms so the score runnable runs once the window
            // has a layout to measure.
            getContentRoot().postDelayed(new SongEditRunnable(SongEditActivity.this), 700);
        }
    }

    /**
     * 改变滚动条位置
     * @param per 偏移的位置
     */
    public void onSeekProgress(int per)
    {
        // Values outside 0 to 100 are ignored.
        if (per < 0 || per > 100)
            return;

        // Maps the percentage onto recordDuration. Example: 50 of a 180 take gives 90, which goes
        // to the player, and 90 * 1000 goes to the time display.
        int ms = (int) (per / 100f * recordData.recordDuration);

        if (audioPlayer != null)
            audioPlayer.seekTo(ms);

        int offset = progressPercent * 1000 / 100;
        // The voice offset is applied again after seeking, using the same formula as
        // startPlayback.
        seekAudio(offset - offsetMs);

        // Only the time text is redrawn. The bar already shows the user's position, and the lyrics
        // are left alone.
        updateProgressUi(ms * 1000, true, false, false);

        if (isVideoMode) {
            // The video target adds the voice offset without subtracting offsetMs, is capped at
            // the video's duration, and is moved back 10 before seeking.
            int seekMs = ms * 1000 + offset;
            int duration = videoPlayer.getDuration();
            if (seekMs > duration) {
                seekMs = duration;
            }
            videoPlayer.seekTo(seekMs - 10);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always goes through interceptBack and is reported as handled.
            interceptBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    AlertLoadingDialog loadingDialog = null;

    @Override
    public boolean interceptBack() {
        // Checks are in order of priority. An open score panel is closed first, and a visible
        // loading dialog blocks leaving during an export.
        if (findViewById(R.id.ll_score_tips).getVisibility() == View.VISIBLE)
        {
            findViewById(R.id.ll_score_tips).setVisibility(View.GONE);
            return true;
        }

        if (loadingDialog != null && loadingDialog.isVisible())
        {
            return true;
        }

        // Only a logged-in user (uid above zero) with an unsaved take is asked before leaving.
        // Everyone else leaves straight away.
        if (!isSaved && UserInfoManager.getInstance().getMyUidValue() > 0)
        {
            confirmDialog = DialogUtils.showUpdateDialog(
                    getActivityContext(), getString(R.string.title_tip),
                    getString(R.string.is_exit_whitout_saved),
                    getString(R.string.ok), getString(R.string.cancel),
                    new SongEditExitClickListener(this),
                    new SongEditExitDismissListener(this));
        } else
        {
            finish();
        }
        return true;
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
        } catch (Exception e) {}
        // The voice-move setting and the panel's arrow are always shown: without the arrow an
        // open panel covers Play and Save, and a closed one hides the effects.
        audioSettingFragment.setVoiceMoveVisible(true);
        // Both calls need audioSettingFragment, which initViews sets.
        audioSettingFragment.setMoveSettingVisible(true);
    }

    @Override
    protected void releaseResources() {
        if (this.backgroundBitmap != null) {
            this.backgroundView.setImageBitmap(null);
            this.backgroundBitmap.recycle();
            this.backgroundBitmap = null;
        }

        // Unregistered before the null check because initContent registers before it can finish
        // early on a missing record.
        EventBus.getDefault().unregister(this);
        // With no record, initContent finished before initViews, so videoView and the temp file
        // paths do not exist.
        if (recordData == null) {
            super.releaseResources();
            return;
        }
        videoView.removeOnLayoutChangeListener(layoutChangeListener);

        if (audioPlayer != null)
        {
            audioPlayer.setSeekListener(null);
            audioPlayer.setReleaseListener(null);
            audioPlayer.stop();
            audioPlayer = null;
        }

        // 删除临时文件
        deleteTempFiles();
        // The video player is released only in video mode, after the temp files are deleted.
        if (isVideoMode) {
            if (videoPlayer != null) {
                videoPlayer.release();
            }
        }

        super.releaseResources();
    }

    AlertDialog confirmDialog = null;

    public void onResing(View view) {
        // An unsaved take asks before resinging. A saved one goes straight to the singing screen.
        if (!isSaved) {
            confirmDialog = DialogUtils.showUpdateDialog(
                    getActivityContext(), getString(R.string.title_tip),
                    getString(R.string.is_resing_whitout_saved),
                    getString(R.string.ok), getString(R.string.cancel),
                    new SongEditCancelClickListener(this),
                    new SongEditResingDismissListener(this));
        } else {
            startSingActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. Otherwise the share result is checked, and a user
        // cancel is not treated as a failure.
        if (data == null) {
            return;
        }

        FacebookException exception = NativeProtocol.getExceptionFromErrorData(
                NativeProtocol.getErrorDataFromResultIntent(data)
        );

        if (exception != null && !(exception instanceof FacebookOperationCanceledException)) {
            ToastUtil.showShort(R.string.share_failed);
        }
    }

    public void onSave(View view) {
        // Together with disabling the view, this stops repeated taps from starting more than one
        // export.
        synchronized (this) {
            if (view != null) {
                if (!view.isEnabled()) {
                    return; // 防止出现 单击多次触发保存的BUG
                }
                view.setEnabled(false);
            }
            AnalyticsTracker.getInstance().sendEventWithLabel("\u9304\u97f3\u4fe1\u606f",
                    isVideoMode ? "\u4fdd\u5b58MV" : "\u4fdd\u5b58\u9304\u97f3",
                    String.valueOf(recordData.musicID));

            // The player is stopped before export begins and reset afterwards, so nothing plays
            // while the mp3 is being built.
            releaseAudioPlayer();

            String loadingText = getString(R.string.building_mp3);
            loadingDialog = DialogUtils.showLoadingIcon(getActivityContext(), loadingText, null);
            // The dialog starts at 1%. The progress callback is expected to raise it.
            loadingDialog.setProgressText("1%");

            // Same offset as startPlayback, so the saved mix uses the alignment the user heard.
            int offset = progressPercent * 1000 / 100 - offsetMs;
            exportMp3(recordData.musicSavePath, recordData.recordSavePath, offset);
            resetPlayback();
        }
    }

    public void onEventMainThread(EventMessage2 dm) {
        int action = dm.type;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentView(R.layout.activity_sing_edit);
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        // Read before the record so the offset is in place before any playback or export.
        offsetMs = intent.getIntExtra("offsetMs", 0);
        AppLog.error("SongEditActivity", "mOffsetMs:" + offsetMs);
        // 获取录制的数据
        recordData = (SingRecordData) intent.getParcelableExtra("SingRecordData");
        // Without a record the screen cannot work, so it finishes. releaseResources handles the
        // null record.
        if (recordData == null) {
            finish();
            return;
        }

        isNoMusic = recordData.musicID == 0;
        // Mode flags come from recordModel bits: bit 1 means video. isChorusMode needs recordModel
        // to equal 4 exactly.
        isVideoMode = (recordData.recordModel & 1) > 0;
        isChorusMode = recordData.recordModel == 4;

        initViews();
        showResult();

        // 监听画面大小变化
        if (isVideoMode) {
            // Removed again in releaseResources, only when a record exists.
            videoView.addOnLayoutChangeListener(layoutChangeListener);
        }

        // 延迟展开评分界面
        if (!isNoMusic && recordData.recordScore >= 0)
        {
            // Posted after 1000 ms, and only for a song with music and a non-negative score.
            getContentRoot().postDelayed(showScoreRunnable, 1000);
        }

        NewUserStats.trackEventWithLabel("演唱流程相关", "到调整页面的次数");
    }

    /**
     * Built when the activity is constructed so the same instance can be posted from initContent.
     */
    private Runnable showScoreRunnable = new ShowViewRunnable(this);

    View.OnLayoutChangeListener layoutChangeListener = new SongEditLayoutChangeListener(this);

    public void checkUserState() {
        // Collapses the panel if it is open and records the new state, mirroring expandPanel.
        if (isPanelExpanded)
        {
            isPanelExpanded = false;
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    boolean isSaving = false;

    /**
     * Wraps the bitmap in a photo with an app-name caption and opens the SDK share dialog. The
     * outcome comes back through onActivityResult.
     */
    public void shareToFacebook(Bitmap score) {
        SharePhoto.Builder builder = new SharePhoto.Builder();
        builder.setBitmap(score);
        builder.setCaption(getString(R.string.app_name) + "(http://www.karaoke.example/)");
        builder.setImageUrl(Uri.parse("http://www.karaoke.example/"));
        SharePhoto photo = builder.build();
        ShareDialog.show(this, new SharePhotoContent.Builder().addPhoto(photo).build());
    }

    public void seekAudio(int ms) {
        // Before the first startPlayback, and after a reset, the offset is not applied anywhere.
        if (audioPlayer != null)
        {
            audioPlayer.moveVoice(ms);
        }
    }
}
