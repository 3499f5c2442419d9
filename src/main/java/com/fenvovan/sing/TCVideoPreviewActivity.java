/*
 * Previews a recorded song video in the UGCKit preview with lyrics drawn over it, then lets the
 * user publish it, save it locally or record again. Setup reads a SingRecordData and a SongInfo
 * from the launching intent. It then configures the watermark, lyric range, chorus avatars and
 * player. Preview callbacks are attached only while the activity is resumed. The finish and
 * publish callbacks both go through handleVideoResult, which reads the output video's duration,
 * stores the file and a database row via saveLocalSong, and then opens LocalSongActivity or
 * notifies Navigator. Back actions lead to reRecord, which closes this screen and restarts
 * recording in the same mode.
 */
package com.fenvovan.sing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.finalteam.toolsfinal.BitmapUtils;

import com.database.model.LocalSongInfo;
import com.database.table.LocalSongTable;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.activity.LocalSongActivity;
import com.fenvovan.model.SingRecordData;
import com.fenvovan.model.SongInfo;
import com.fenvovan.songlyric.ChorusLyricView3;
import com.tencent.qcloud.ugckit.UGCKit;
import com.tencent.qcloud.ugckit.UGCKitVideoPreview;
import com.tencent.qcloud.ugckit.basic.ITitleBarLayout;
import com.tencent.qcloud.ugckit.basic.UGCKitResult;
import com.tencent.qcloud.ugckit.module.editer.UGCKitEditConfig;
import com.tencent.qcloud.ugckit.module.editer.WaterMarkConfig;
import com.tencent.qcloud.ugckit.module.preview.IVideoPreviewKit;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;

import com.fenvovan.util.UserManager;

import java.util.Date;

import com.fenvovan.util.StatusBarUtil;

import com.fenvovan.AppPaths;

import com.fenvovan.util.BitmapUtil;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.LyricHelper;

import com.fenvovan.util.FileUtil;
import com.utils.Logger;
import com.fenvovan.util.ToastUtil;

/**
 * recordData and songInfo come only from intent extras; nearly every method dereferences
 * recordData, so the activity needs the SingRecordData extra to work.
 */
public class TCVideoPreviewActivity extends BaseActivity {
    private UGCKitVideoPreview videoPreview;
    private SingRecordData recordData;
    private SongInfo songInfo;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // The turn-on and keep-on window flags added here stay set until releaseResources clears the
        // same two flags.
        keepScreenOn();
        setTheme(R.style.FenvoVanUGCKitEditorStyle);
        setContentView(R.layout.activity_video_preview);
        // Must run before the config block below, because recordData is read from there on;
        // songInfo is dereferenced only in chorus mode and in reRecord.
        readIntentExtras();
        videoPreview = (UGCKitVideoPreview) findViewById(R.id.video_preview_layout);
        UGCKitEditConfig editConfig = new UGCKitEditConfig();
        editConfig.isPublish = true;
        editConfig.isSaveToDCIM = false;
        WaterMarkConfig waterMarkConfig = new WaterMarkConfig();
        // Rect values are fractions of the frame: x 0.89 plus width 0.10 puts the watermark's
        // right edge at 0.99, leaving the same 0.01 margin as y at the top; height is left unset.
        TXVideoEditConstants.TXRect rect = new TXVideoEditConstants.TXRect();
        rect.x = 0.89f;
        rect.y = 0.01f;
        rect.width = 0.10f;
        Bitmap waterMark = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.drawable.icon_mv_watermark));
        waterMarkConfig.watermark = waterMark;
        waterMarkConfig.rect = rect;
        editConfig.mWaterMarkConfig = waterMarkConfig;
        if (recordData.isMvMode()) {
            if (recordData.isChorusMode()) {
            }
        }
        videoPreview.setConfig(editConfig);
        videoPreview.setVideoPath(recordData.videoSavePath);

        // The lyric view is fed the recorded startTime to endTime range, so only that slice of the
        // lyric is shown against the video.
        videoPreview.setMusicLyric(recordData.musicLyricPath, recordData.startTime, recordData.endTime, 5000);
        if (recordData.isChorusMode()) {
            ChorusLyricView3 lyricView = videoPreview.getLyricView();
            String lyricCutInfo = recordData.lyricCutInfo;
            // A null or empty cut-info string counts as absent, and sentences are then marked by
            // music id instead.
            if (lyricCutInfo != null && lyricCutInfo.length() != 0) {
                LyricHelper.applyTimingJson(lyricView.getLyricSentences(), lyricCutInfo, true);
            } else {
                LyricHelper.loadLyric(lyricView.getLyricSentences(), recordData.musicID);
            }
            lyricView.setIsChorus(true);
            lyricView.setIsCreateChorus(recordData.isCreateChorus);
            // The current user's avatar always fills the "me" side; the other side depends on
            // whether a partner exists.
            setAvatar(UserManager.getInstance().getCurrentUser().getHead(), true);

            int opUid = songInfo.uid;// 对唱
            // A uid of 0 means no partner, so a bundled default avatar bitmap is drawn
            // instead of loading one by uid.
            if (opUid == 0) {
                Bitmap mvDuetDefaultBg = BitmapFactory.decodeResource(getResources(), R.drawable.default_blue_avatar);
                videoPreview.getLyricView().setOtherBitmap(mvDuetDefaultBg);
            } else {
                setAvatar(BitmapUtil.getAvatarUrl(opUid, false), false);
            }
        }

        videoPreview.getTitleBar().setTitle(recordData.musicName, ITitleBarLayout.POSITION.MIDDLE);
        // The creator of a chorus gets initPlayer(false) even in chorus mode; every other case
        // passes the chorus flag itself.
        if (recordData.isCreateChorus) {
            videoPreview.initPlayer(false);
        } else {
            videoPreview.initPlayer(recordData.isChorusMode());
        }
        // The title bar back arrow goes to reRecord rather than simply finishing, so backing out
        // restarts recording.
        videoPreview.getTitleBar().setOnBackClickListener(view -> reRecord());
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Clears exactly the flags keepScreenOn added, so the screen can sleep again once the
        // preview is released.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoPreview.release();
    }

    @Override
    public void setTranslucentStatusBar(boolean applyStatusBarInset) {
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, false)) {// 如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是只好设置个半透明的颜色
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        // statusBarHeight is stored even when the inset is not applied; the title bar gets top
        // padding only when applyStatusBarInset is true.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(TCVideoPreviewActivity.this);
        videoPreview.getTitleBar().setPadding(0, applyStatusBarInset ? statusBarHeight : 0, 0,
                0);
    }

    /**
     * Both branches write into the preview's lyric view, so this can only be called after
     * videoPreview has been found in initContent.
     */
    public void setAvatar(String avatar, boolean isMe) {
        if (isMe) {
            videoPreview.getLyricView().setMeAvatar(avatar);
        } else {
            videoPreview.getLyricView().setOtherAvatar(avatar);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, whatever its request or result code, reinitialises the player with
        // only the chorus-mode flag.
        videoPreview.initPlayer(recordData.isChorusMode());
    }

    private void reRecord() {
        // The current screen is finished before the next recording starts. An MV fragment
        // recording restarts with its start and end times; every other mode restarts a full
        // recording with the chorus flag and lyric cut path.
        finish();
        if (recordData.isMvMode() && recordData.isFragmentMode()) {
            Navigator.openSingSongRange(songInfo, recordData.recordModel,
                    recordData.startTime, recordData.endTime);
        } else {
            Navigator.openSingSong(songInfo, recordData.recordModel,
                    recordData.isCreateChorus, recordData.lyricCutPath);
        }
    }

    private void readIntentExtras() {
        recordData = getIntent().getParcelableExtra("SingRecordData");
        songInfo = getIntent().getParcelableExtra("songInfo");
    }

    private void keepScreenOn() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so system back does not close the activity here; the
        // preview kit decides what back does.
        videoPreview.backPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is detached while paused and reattached in onResume before start, so
        // preview callbacks are delivered only in the foreground.
        videoPreview.stop();
        videoPreview.setOnVideoPreviewListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPreview.setOnVideoPreviewListener(videoPreviewListener);
        videoPreview.start();
    }

    /**
     * Cancel just closes the screen, finish saves without publishing, publish saves and opens
     * LocalSongActivity, and reRecord starts recording again.
     */
    private IVideoPreviewKit.OnVideoPreviewListener videoPreviewListener =
            new IVideoPreviewKit.OnVideoPreviewListener() {

                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onFinish(UGCKitResult result) {
                    handleVideoResult(result.outputPath, false);
                }

                @Override
                public void onPublish(UGCKitResult result) {
                    handleVideoResult(result.outputPath, true);
                }

                @Override
                public void onReRecord() {
                    reRecord();
                }
            };

    /**
     * MV recordings store the video file and other modes store the final mp3. Either file is
     * copied into the saved-recordings folder under its own file name. When songInfo is null, the name falls
     * back to a string resource, and the singer becomes the user's nickname only if a user is
     * logged in.
     */
    private LocalSongInfo saveLocalSong(SingRecordData singRecordData, SongInfo songInfo) {
        int songId = singRecordData.musicID;
        String finalAudioTemPath = singRecordData.isMvMode() ? singRecordData.videoSavePath : singRecordData.finalMp3Path;
        String savePath = AppPaths.getLocalPath(FileUtil.getFileName(finalAudioTemPath));
        FileUtil.copyFile(finalAudioTemPath, savePath, true);
        Logger.d("TCVideoPreviewActivity", "savePath:" + savePath);
        LocalSongInfo localSongInfo = new LocalSongInfo();
        localSongInfo.id = songId;
        localSongInfo.path = savePath;
        if (songInfo != null) {
            localSongInfo.name = songInfo.name;
            localSongInfo.artist = songInfo.artist;
            localSongInfo.icon = songInfo.icon;
        } else {
            localSongInfo.name = getString(R.string.cantata_mode_record);
            if (UserManager.getInstance().getCurrentUser() != null) {
                localSongInfo.artist = UserManager.getInstance().getCurrentUser().getNickname();
            }
        }
        localSongInfo.recordDate = new Date();
        localSongInfo.duration = singRecordData.recordDuration;
        localSongInfo.recordScore = singRecordData.recordScore;
        localSongInfo.headsetOn = singRecordData.headsetOn;
        localSongInfo.reverbType = singRecordData.reverbType;
        localSongInfo.recordVolume = singRecordData.recordVolume;
        localSongInfo.musicVolume = singRecordData.musicVolume;
        localSongInfo.musicPitch = singRecordData.musicPitch;
        localSongInfo.recordModel = singRecordData.recordModel;
        localSongInfo.lyricCutPath = singRecordData.lyricCutPath;
        localSongInfo.createLyric = singRecordData.isCreateChorus;
        localSongInfo.startTime = singRecordData.startTime;
        localSongInfo.endTime = singRecordData.endTime;
        // The row is inserted only after every field is filled, and the same object is returned so
        // the publish path can pass it to LocalSongActivity.
        LocalSongTable.insert(localSongInfo.toContentValues());
        return localSongInfo;
    }

    private void handleVideoResult(String outputPath, boolean needPublish) {
        // The edited output replaces videoSavePath, so saveLocalSong copies the edited video
        // rather than the original recording in MV mode.
        recordData.videoSavePath = outputPath;
        TXVideoEditConstants.TXVideoInfo videoFileInfo = TXVideoInfoReader.getInstance(UGCKit.getAppContext()).getVideoFileInfo(recordData.videoSavePath);
        if (videoFileInfo != null) {
            // Integer division truncates the duration, so a duration of 183500 becomes 183.
            recordData.recordDuration = (int) (videoFileInfo.duration / 1000);
            if (needPublish) {
                LocalSongInfo localSongInfo = saveLocalSong(recordData, songInfo);
                LocalSongActivity.start(TCVideoPreviewActivity.this, false, localSongInfo);
                finish();
            } else {
                saveLocalSong(recordData, songInfo);
                Navigator.openLocalSongsDefault();
                finish();
            }
        } else {
            // If the file info cannot be read, nothing is saved, the activity stays open and a
            // retry toast is shown.
            ToastUtil.show(R.string.loaded_failed_click_to_retry);
        }
    }
}
