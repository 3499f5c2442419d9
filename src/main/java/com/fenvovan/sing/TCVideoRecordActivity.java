/*
 * Records a sing-along video over a song's backing track with scrolling lyrics, using the UGCKit
 * record view inflated from the layout. initContent reads SingRecordData and SongInfo from the
 * launching intent. It builds the music info and the recording limits from them and from saved
 * effect volumes, and in chorus mode it also cuts the lyrics and sets both singers' avatars.
 * Capture starts in onStart once camera and microphone permission are held, or later from the
 * permission callback, and it stops in onStop. A successful take writes its video and cover paths
 * into the same SingRecordData, which goes on to the preview screen together with the SongInfo;
 * reverb choices are stored in it as well.
 */
package com.fenvovan.sing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.model.SingRecordData;
import com.fenvovan.model.SongInfo;
import com.tencent.qcloud.ugckit.UGCKitVideoRecord;
import com.tencent.qcloud.ugckit.basic.ITitleBarLayout;
import com.tencent.qcloud.ugckit.basic.UGCKitResult;
import com.tencent.qcloud.ugckit.module.effect.EffectParams;
import com.tencent.qcloud.ugckit.module.effect.EffectParamsManager;
import com.tencent.qcloud.ugckit.module.record.MusicInfo;
import com.tencent.qcloud.ugckit.module.record.UGCKitRecordConfig;
import com.tencent.qcloud.ugckit.module.record.interfaces.IVideoRecordKit;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import com.fenvovan.util.UserManager;

import java.util.ArrayList;
import java.util.List;

import com.fenvovan.util.StatusBarUtil;
import com.fenvovan.util.AudioFocusHelper;
import com.fenvovan.util.BitmapUtil;
import com.fenvovan.util.LyricHelper;

/**
 * Module:   TCVideoRecordActivity
 * <p>
 * Function: 视频录制界面
 */
public class TCVideoRecordActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Created in initContent and used by nearly every later callback, so those callbacks assume
     * initialization has already run.
     */
    private UGCKitVideoRecord recordKit;
    private MusicInfo musicInfo;
    private SingRecordData recordData;
    private SongInfo songInfo;

    /**
     * Returns true only when camera and record-audio are both granted, and always below API 23.
     * Otherwise it requests just the missing permissions with code 100 and returns false, so
     * starting the capture is left to onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> list = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.CAMERA);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.RECORD_AUDIO);
            }
            if (list.size() != 0) {
                ActivityCompat.requestPermissions(TCVideoRecordActivity.this, list.toArray(new String[0]), 100);
                return false;
            }
        }
        return true;
    }

    /**
     * These window flags are cleared again in releaseResources.
     */
    private void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Uses the same extra keys that initContent reads, so the preview screen gets the record data
     * in the same form.
     */
    private void openPreview(SingRecordData recordData, SongInfo songInfo) {
        Intent intent = new Intent(this, TCVideoPreviewActivity.class);
        intent.putExtra("SingRecordData", recordData);
        intent.putExtra("songInfo", songInfo);
        startActivity(intent);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        AudioFocusHelper.requestAudioFocus();
        super.initContent(savedInstanceState);
        keepScreenOn();
        // Set before setContentView so the inflated record layout uses this style.
        setTheme(R.style.FenvoVanUGCKitRecordStyle);
        // The intent must carry SingRecordData, because it is dereferenced below without a null
        // check; songInfo is only dereferenced on the chorus path.
        recordData = getIntent().getParcelableExtra("SingRecordData");
        songInfo = getIntent().getParcelableExtra("songInfo");
        setContentView(R.layout.activity_video_record);
        recordKit = findViewById(R.id.video_record_layout);

        //获取音乐播放上次自定义参数
        EffectParams effectParams = EffectParamsManager.INSTANCE.load();
        // With no saved parameters, load returns null and the defaults are used.
        if (effectParams == null) {
            effectParams = new EffectParams();
        }

        // A volume at or below 0.1 is raised to 0.51: a saved 0.05 becomes 0.51, while a saved 0.3
        // is kept.
        if (effectParams.mBgmVolume <= 0.1f) effectParams.mBgmVolume = 0.51f;
        if (effectParams.mMicVolume <= 0.1f) effectParams.mMicVolume = 0.51f;

        recordKit.getTitleBar().setTitle(recordData.musicName, ITitleBarLayout.POSITION.MIDDLE);
        musicInfo = new MusicInfo();
        musicInfo.path = recordData.musicFilePath;
        musicInfo.name = recordData.musicName;
        musicInfo.bgmVolume = effectParams.mBgmVolume;
        musicInfo.videoVolume = effectParams.mMicVolume;
        // Music starts 5000 before the segment so the singer hears a lead-in, clamped at zero: a
        // start of 12000 gives 7000, and a start of 3000 gives 0.
        musicInfo.startTime = Math.max(recordData.startTime - 5000, 0);
        musicInfo.endTime = recordData.endTime;
        recordKit.setRecordMusicInfo(musicInfo);

        // The config is a shared singleton, so these limits are also what
        // VideoRecProgressLayout.refreshDurationLabels later reads.
        UGCKitRecordConfig config = UGCKitRecordConfig.getInstance();
        config.mMinDuration = 0;
        // The limit is the length of the music window: start 7000 and end 67000 give 60000. A
        // minimum of 0 lets the take stop at any point.
        config.mMaxDuration = (int) (musicInfo.endTime - musicInfo.startTime);
        config.mIsNeedEdit = false;
        recordKit.setConfig(config);

        // Lyrics use the segment's own start, not the earlier lead-in start given to the music.
        recordKit.setMusicLyric(recordData.musicLyricPath, recordData.startTime, recordData.endTime);
        if (recordData.isChorusMode()) {
            // When no cut info is stored, a default split keyed by musicID is applied to the lyric
            // sentences; otherwise the stored cut is applied.
            if (recordData.lyricCutInfo == null || recordData.lyricCutInfo.length() == 0) {
                LyricHelper.loadLyric(recordKit.getLyricView().getLyricSentences(), recordData.musicID);
            } else {
                LyricHelper.applyTimingJson(recordKit.getLyricView().getLyricSentences(), recordData.lyricCutInfo, true);
            }
            recordKit.getLyricView().setIsChorus(true);
            recordKit.getLyricView().setIsCreateChorus(recordData.isCreateChorus);
            // The current user's avatar fills the "me" side, so a logged-in user is assumed here.
            setAvatar(UserManager.getInstance().getCurrentUser().getHead(), true);
            // When uid is 0, the other side gets the bundled default avatar bitmap instead of a
            // loaded URL.
            if (songInfo.uid == 0) {
                Bitmap map = BitmapFactory.decodeResource(getResources(), R.drawable.default_blue_avatar);
                recordKit.getLyricView().setOtherBitmap(map);
            } else {
                setAvatar(BitmapUtil.getAvatarUrl(songInfo.uid, false), false);
            }
        }

        recordKit.getTitleBar().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recordKit.setOnRecordListener(new IVideoRecordKit.OnRecordListener() {
            @Override
            public void onRecordCanceled() {
                finish();
            }

            @Override
            public void onRecordReCreate() {
                recordKit.stop();
                TCVideoRecordActivity.this.recreate();
            }

            @Override
            public void onRecordCompleted(UGCKitResult result) {
                if (result.isSuccess()) {
                    // finish only schedules teardown, so recordData and songInfo are still usable
                    // to build the preview intent.
                    finish();
                    recordData.videoSavePath = result.outputPath;
                    recordData.videoCoverPath = result.coverPath;
                    openPreview(recordData, songInfo);
                } else {
                    // On failure the activity stays open and only shows the error code and
                    // message.
                    ToastUtil.toastShortMessage("record video failed. error code:" + result.errorCode + ",desc msg:" + result.descMsg);
                }
            }

            @Override
            public void onClickReverb(int position) {
                // Menu positions 0–7 map to reverb types -1 to -8, so position p gives -(p+1); for
                // example, 2 gives -3. Any other position leaves reverbType unchanged.
                switch (position) {
                case 0:
                    recordData.reverbType = -1;
                    break;
                case 1:
                    recordData.reverbType = -2;
                    break;
                case 2:
                    recordData.reverbType = -3;
                    break;
                case 3:
                    recordData.reverbType = -4;
                    break;
                case 4:
                    recordData.reverbType = -5;
                    break;
                case 5:
                    recordData.reverbType = -6;
                    break;
                case 6:
                    recordData.reverbType = -7;
                    break;
                case 7:
                    recordData.reverbType = -8;
                    break;
                default:
                    break;
                }
            }
        });
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        recordKit.release();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void setTranslucentStatusBar(boolean apply) {
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, false)) { // 改成深色
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        recordKit.getTitleBar().setPadding(0, apply ? statusBarHeight : 0, 0, 0);
    }

    /**
     * me true sets the current singer's side of the lyric view; false sets the partner's side.
     */
    public void setAvatar(String avatarUrl, boolean me) {
        if (me) {
            recordKit.getLyricView().setMeAvatar(avatarUrl);
        } else {
            recordKit.getLyricView().setOtherAvatar(avatarUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replaces the music info with the returned background track. This new MusicInfo sets no
        // volumes or times, and its position is -1 when the extra is absent.
        if (requestCode == 1 && data != null) {
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.path = data.getStringExtra("bgm_path");
            musicInfo.name = data.getStringExtra("bgm_name");
            musicInfo.position = data.getIntExtra("bgm_position", -1);
            recordKit.setRecordMusicInfo(musicInfo);
        }
    }

    @Override
    public void onBackPressed() {
        // The kit decides what Back does; a cancel reaches onRecordCanceled, which finishes the
        // activity.
        recordKit.backPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        recordKit.screenOrientationChange();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request delivers an empty result array
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recordKit.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When permissions are missing, the request is made here and start waits for the callback.
        if (checkPermissions()) {
            recordKit.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here pairs with the start in onStart, so each return to the foreground restarts
        // capture.
        recordKit.stop();
    }
}
