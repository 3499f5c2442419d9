/*
 * Screen shown after a karaoke take: it previews the recorded voice over the music, lets the user
 * tune volumes and effects, then mixes both tracks into a final file and records it in the local
 * song table. initContent reads the SingRecordData extra, binds the views, and runs init,
 * which validates the take and then posts prepare to the output view. The preview's created
 * callback attaches the settings panel and starts playback. Pressing the finish button builds a
 * KwsAudioMix whose callbacks drive the save progress and then save, clean up and close. One
 * shared dialog field holds whichever dialog is open, and audioMix is non-null only while a mix is
 * running.
 */
package com.renreno.karaoke.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.database.SongDbManager;
import com.database.model.LocalSongInfo;
import com.database.table.LocalSongTable;
import com.renreno.karaoke.audios.AudioEffectTarget;
import com.renreno.karaoke.audios.KwsAudioMix;
import com.renreno.karaoke.audios.KwsKaraokeCallbacks;
import com.renreno.karaoke.audios.KwsPrepareCallbacks;
import com.renreno.karaoke.utils.KwsSettingsStatusCallback;
import com.renreno.karaoke.views.KwsAudioOutputView;
import com.renreno.karaoke.views.KwsSettingsView;
import com.obtalin.audio.MusicDecoder;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.component.ProgressWheel;
import com.fenvovan.model.SingRecordData;
import com.fenvovan.model.SongInfo;


import com.fenvovan.util.FileUtil;
import com.utils.AppLog;

import com.fenvovan.AppSettings;
import com.fenvovan.AppPaths;
import com.fenvovan.util.Navigator;

import com.fenvovan.dialog.AlertDialog;

import com.fenvovan.event.MessageEvent;

import java.util.Date;

import com.fenvovan.util.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.fenvovan.util.StatusBarUtil;

import com.fenvovan.util.AudioFocusHelper;
import com.fenvovan.util.DialogUtils;

public class KwsKaraokeOutputActivity extends BaseActivity {

    private TextView actionTitle;
    private KwsAudioOutputView audioOutputView = null;
    private LinearLayout controlLayout;
    private KwsSettingsView settingsView = null;
    private LinearLayout savingLayout;
    private ProgressWheel saveProgress;
    private TextView saveText;
    /**
     * The single open dialog. Each new dialog overwrites it, and every handler nulls it after
     * dismissing, so a later dismissDialog call does nothing.
     */
    private AlertDialog dialog = null;

    private SongInfo songInfo = null;
    /**
     * Required extra; without it the activity finishes before any layout is set. songInfo is only
     * passed on again when re-singing.
     */
    private SingRecordData recordData = null;

    /**
     * Set when the finish button is pressed and cleared by cancel or by onKaraokeFinish. That null
     * check decides whether a finished mix gets saved.
     */
    private AudioEffectTarget audioMix = null;
    /**
     * Length reported by the mix's created callback, used both for the percent text and for the
     * stored duration.
     */
    private long karaokeLength = 0;




    /**
     * Uses dismissAllowingStateLoss so it can run from callbacks after the activity state has been
     * saved, and clears the field even when nothing was open.
     */
    private void dismissDialog() {
        if(dialog != null)
            dialog.dismissAllowingStateLoss();
        dialog = null;
    }

    /**
     * Must run after setContentView; it only caches views and wires the three control buttons and
     * the cancel-save button.
     */
    private void initViews() {
        actionTitle = (TextView)findViewById(R.id.action_title);
        audioOutputView = (KwsAudioOutputView)findViewById(R.id.audio_output_view);
        controlLayout = (LinearLayout)findViewById(R.id.llControl);
        settingsView = (KwsSettingsView)findViewById(R.id.view_settings);
        savingLayout = (LinearLayout)findViewById(R.id.ll_saving);

        findViewById(R.id.btn_resing).setOnClickListener(resingClickListener);
        findViewById(R.id.btn_setting).setOnClickListener(settingsClickListener);
        findViewById(R.id.btn_over).setOnClickListener(overClickListener);

        saveProgress = (ProgressWheel)findViewById(R.id.pw_save);
        saveText = (TextView)findViewById(R.id.tv_save);
        findViewById(R.id.btn_cancel_save).setOnClickListener(cancelSaveClickListener);
    }

    /**
     * Checks run in order, and each failing check shows a dialog or finishes, then returns before
     * the title, lyric or prepare step touches the views.
     */
    private void init() {
        // EventBus needs the @Subscribe method below on this class, or register throws.
        EventBus.getDefault().register(this);
        if (recordData.isMvMode()) {
            // MV takes need their mtv file on disk; if it is gone, the alert's OK button closes
            // the screen.
            if (!FileUtil.fileExists(recordData.mtvFilePath)) {
                dialog = DialogUtils.showUpdateDialogOneButton(this, "",
                        getString(R.string.mtv_file_missing), "OK",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissDialog();
                                finish();
                            }
                        });
                return;
            }
        }
        // When the 4 bit of recordModel is set, a valid time window is required: for example,
        // startTime 1000 with endTime 1000 finishes at once, while 1000 to 5000 goes on to prepare
        // recording.
        if((recordData.recordModel & 4) > 0) {
            if(recordData.startTime < 0 || recordData.endTime <= recordData.startTime) {
                finish();
                return;
            }
            MusicDecoder.resetLastPath();
        }
        double freeSpace = FileUtil.getExternalFreeSpaceMb();
        double totalSpace = FileUtil.getTotalSpace();
        // Blocks when either the free or the total figure is below 200. A free value of 150
        // with a total of 30000 blocks.
        if((freeSpace < 200) || (totalSpace < 200)) {
            dialog = DialogUtils.showUpdateDialogOneButton(this, "", getString(R.string.sdcard_no_space), "OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    finish();
                }
            });
            return;
        }

        actionTitle.setText(recordData.musicName);
        if(recordData.isAudioMode()) {
            audioOutputView.setVisibility(View.VISIBLE);
            audioOutputView.setData(recordData , errorCallback , audioStatusCallback);
        }


        if(recordData.isAudioMode())
            audioOutputView.loadLyric(recordData);

        // Posting defers prepare to a later pass of the main-thread queue, after onCreate has
        // returned and the view is in the layout.
        audioOutputView.post(new Runnable() {
            @Override
            public void run() {
                audioOutputView.prepare();
            }
        });
    }


    @Override
    protected void initContent(Bundle savedInstanceState) {
        AudioFocusHelper.prepare();
        super.initContent(savedInstanceState);
        recordData = getIntent().getParcelableExtra("SingRecordData");
        songInfo = getIntent().getParcelableExtra("songInfo");
        if(recordData == null) {
            finish();
            return;
        }

        // Keeps the screen on through preview and the mix, which can run for the whole song
        // length.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.kws_karaoke_output_activity);

        initViews();
        init();
    }

    @Override
    protected void releaseResources() {
        // Stops preview playback before the base class tears the activity down.
        audioOutputView.stop();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.releaseResources();
    }

    @Override
    public void setTranslucentStatusBar(boolean transparentStatusBar) {
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        // Falls back to a semi-transparent black status bar when dark status icons cannot be
        // applied. The action bar is padded by the bar height only in transparent mode.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, false))
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        findViewById(R.id.action_bar).setPadding(0, transparentStatusBar ? statusBarHeight : 0, 0, 0);
    }


    /**
     * Replaces any open dialog; its OK button closes the activity, so preparation errors are not
     * recoverable here.
     */
    void showPlayError(String message) {
        if(dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = DialogUtils.showUpdateDialogOneButton(KwsKaraokeOutputActivity.this, getString(R.string.play_prepare_title), message, getString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        finish();
                    }
                });
    }

    /**
     * Empty, but its presence lets the register call in init succeed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
    }


    /**
     * Asks for confirmation; OK stops the preview, relaunches KwsKaraokeActivity with the same two
     * extras (including any settings already copied into recordData), and closes this screen.
     */
    private View.OnClickListener resingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog = DialogUtils.showUpdateDialog(KwsKaraokeOutputActivity.this, getString(R.string.title_tip),
                    getString(R.string.is_resing_whitout_saved), getString(R.string.ok), getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            audioOutputView.stop();
                            Intent intent = new Intent(KwsKaraokeOutputActivity.this, KwsKaraokeActivity.class);
                            intent.putExtra("SingRecordData", recordData);
                            intent.putExtra("songInfo", songInfo);
                            Navigator.startActivity(intent);
                            finish();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }
                    });
        }
    };

    /**
     * Opens the panel only in audio mode and only once the output view exposes an effect target
     * after preparing. Controls stay hidden until the status callback reports the panel closed.
     */
    private View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(recordData.isAudioMode()) {
                AudioEffectTarget target = audioOutputView.getInterfaces();
                if (target != null) {
                    settingsView.showSettingsLayout(target , settingsStatusCallback);
                    controlLayout.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Stops the preview and shows the saving overlay. The mix receives the voice and music paths
     * with their max levels, the voice offset, the output mp3 path, and 1 or 0 from the mix-option
     * setting. Progress and saving then continue in karaokeCallback.
     */
    private View.OnClickListener overClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            audioOutputView.stop();
            savingLayout.setVisibility(View.VISIBLE);
            if(recordData.isAudioMode()) {
                if(recordData.isSingOnlyMode() || recordData.isAudioMode()) {
                    audioMix = new KwsAudioMix(recordData.recordSavePath, recordData.voiceMaxLevel,recordData.voiceOffsetMs,
                            recordData.musicSavePath, recordData.musicMaxLevel,
                            recordData.finalMp3Path, karaokeCallback, AppSettings.getInstance().isEnableAac() ? 1 : 0);
                }
                if(audioMix == null)
                    finish();
            }
            // Attaches the mix to the panel with null in place of a status callback. The panel's
            // current voice offset then overrides the one passed to the constructor.
            if (audioMix != null) {
                settingsView.attach(audioMix , null);
                audioMix.applyVoiceOffset(settingsView.getVoiceOffset());
            }
        }
    };

    /**
     * Clears the field before release, so an onKaraokeFinish that arrives during or after release
     * sees null and skips saving.
     */
    private View.OnClickListener cancelSaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (audioMix != null) {
                AudioEffectTarget target = audioMix;
                audioMix = null;
                target.release();
            }
            savingLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Callbacks of the preview player; only creation and errors act.
     */
    private KwsKaraokeCallbacks errorCallback = new KwsKaraokeCallbacks() {
        @Override
        public void onKaraokeCreated(long length) {
            // A negative length means the preview could not be built and ends in the error dialog.
            // Otherwise playback starts with the settings panel open over it.
            if(length < 0) {
                showPlayError(getString(R.string.play_prepare_error));
            } else {
                AudioEffectTarget target = null;
                if(recordData.isAudioMode())
                    target = audioOutputView.getInterfaces();
                if(target != null) {
                    settingsView.attach(target , settingsStatusCallback);
                    target.startPlayback();
                    settingsView.showSettingsLayout(target , settingsStatusCallback);
                    controlLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override public void onKaraokeFinish(int reason, int errorCode, long playPos) {}
        @Override public void onKaraokePosition(long position) {}
        @Override public void onKaraokeSeeking(double percent) {}
        @Override public void onKaraokeSeekStarted() {}
        @Override public void onKaraokeSeekFinish(long playpos) {}
        // Unlike prepare errors, this dialog leaves the activity open; OK only stops the
        // audio-mode preview.
        @Override public void onError(int errorcode) {
            dismissDialog();
            dialog = DialogUtils.showUpdateDialogWithActivity(getString(R.string.record_error_title),
                    getString(R.string.play_error_content),
                    "OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();
                            if (audioOutputView != null) {
                                if(recordData.isAudioMode())
                                    audioOutputView.stop();
                            }
                        }
                    });
        }
        @Override
        public void onKaraokePitch(int pitch) {
        }
    };

    /**
     * Copies panel values into recordData so saveRecord and a re-sing see them. voiceEffect is
     * stored in musicPitch and reverbLevel in reverbType, and the volumes are narrowed from double
     * to float.
     */
    private KwsSettingsStatusCallback settingsStatusCallback = new KwsSettingsStatusCallback() {
        @Override
        public void onSettingsStatusChange(boolean showLayout, double recordVolume,
                                           double musicVolume, int voiceEffect, int pitchLevel, int reverbLevel) {
            if (!showLayout)
                controlLayout.setVisibility(View.VISIBLE);
            recordData.musicPitch = voiceEffect;
            recordData.reverbType = reverbLevel;
            recordData.recordVolume = (float)recordVolume;
            recordData.musicVolume = (float)musicVolume;
        }
    };

    /**
     * Callbacks of the mix; they fill the progress overlay and perform the save once the mix
     * finishes.
     */
    private KwsKaraokeCallbacks karaokeCallback = new KwsKaraokeCallbacks() {
        @Override public void onKaraokeSeeking(double percent) {}
        @Override public void onKaraokeSeekStarted() {}
        @Override public void onKaraokePosition(long position) {
            saveProgress.setProgress((int) position);
            // The percent is computed in double before truncation: position 30000 with
            // karaokeLength 120000 gives 25%, and 119999 gives 99%.
            int percent = (int) ((double) position / karaokeLength * 100.0);
            saveText.setText(percent + "%");
        }
        @Override public void onError(int errorcode) {}
        @Override public void onKaraokeSeekFinish(long playpos) {}
        @Override public void onKaraokePitch(int pitch) {}

        @Override
        public void onKaraokeCreated(long length) {
            // A length below 1 closes the screen. Otherwise the length must be stored before any
            // position callback, since the percent divides by it.
            if(length < 1)
                finish();
            else {
                karaokeLength = length;
                saveProgress.setMax((int)length);
                saveText.setText("0%");

                settingsView.attach(audioMix, null);
                if (audioMix != null) {
                    audioMix.startPlayback();
                }
            }
        }

        // Copies the finished file into the local song directory under the same file name, does
        // the same for the raw track, and inserts a LocalSongInfo row built from recordData. It
        // returns true on every path that reaches the end.
        public boolean saveRecord() {
            int musicId = recordData.musicID;
            // The 1 bit of recordModel selects the video file as the source; without it the mixed
            // mp3 is used.
            String srcPath = ((recordData.recordModel & 1) != 0) ?
                    recordData.videoSavePath : recordData.finalMp3Path;

            // 混响类型索引映射到保存的混响类型
            int reverbTypeDic[] = new int[]{3,2,0,1,4};
            String encPath = AppPaths.getLocalPath(FileUtil.getFileName(srcPath));
            FileUtil.copyFile(srcPath, encPath, true);
            AppLog.debug(BaseActivity.TAG, "savePath:" + encPath);

            // 复制原始音轨后删除原文件
            String rawAudioPath = srcPath.substring(0, srcPath.length() - 4) + "_raw.m4a";
            String rawEncAudioPath = AppPaths.getLocalPath(FileUtil.getFileName(rawAudioPath));
            FileUtil.copyFile(rawAudioPath, rawEncAudioPath, true);
            FileUtil.deleteFile(rawAudioPath);

            LocalSongInfo localSongTable = new LocalSongInfo();
            localSongTable.id = musicId;
            localSongTable.path = encPath;
            // Takes the title, singer and album from the song cache. If the song is not cached, a
            // fixed title is used, and the singer is the current user's nickname, or left unset
            // when no user is logged in.
            SongInfo newSongInfo = SongDbManager.getInstance().getSongById(musicId);
            if(newSongInfo != null) {
                localSongTable.name = newSongInfo.name;
                localSongTable.artist = newSongInfo.artist;
                localSongTable.icon = newSongInfo.icon;
            } else {
                localSongTable.name = getString(R.string.cantata_mode_record);
                if(UserManager.getInstance().getCurrentUser() != null)
                    localSongTable.artist = UserManager.getInstance().getCurrentUser().getNickname();
            }
            long time = System.currentTimeMillis();
            Date date = new Date();
            date.setTime(time);
            localSongTable.recordDate = date;
            // The cast applies to karaokeLength before the division, so 185000 becomes 185.
            localSongTable.duration = (int) karaokeLength / 1000;
            localSongTable.recordScore = recordData.recordScore;
            localSongTable.headsetOn = recordData.headsetOn;
            // reverbType is used as an index into the table above: 0 stores 3, 2 stores 0, 4
            // stores 4.
            localSongTable.reverbType = reverbTypeDic[recordData.reverbType];
            localSongTable.recordVolume = recordData.recordVolume;
            localSongTable.musicVolume = recordData.musicVolume;
            localSongTable.musicPitch = recordData.musicPitch;
            localSongTable.recordModel = recordData.recordModel;
            localSongTable.lyricCutPath = recordData.lyricCutPath;
            localSongTable.createLyric = recordData.isCreateChorus;
            localSongTable.startTime = recordData.startTime;
            localSongTable.endTime = recordData.endTime;
            LocalSongTable.insert(localSongTable.toContentValues());
            return true;
        }

        // Always deletes the voice recording. It also deletes the mp3 only when recordModel is
        // exactly 0; otherwise it deletes the video and the .jpg file named after it.
        public void deleteRecordFiles() {
            FileUtil.deleteFile(recordData.recordSavePath);
            if (recordData.recordModel == 0) {
                FileUtil.deleteFile(recordData.finalMp3Path);
            } else {
                FileUtil.deleteFile(recordData.videoSavePath);
                FileUtil.deleteFile(recordData.videoSavePath + ".jpg");
            }
        }


        // Saves only if audioMix is still set, which means cancel was not pressed. The overlay is
        // hidden either way.
        @Override
        public void onKaraokeFinish(int reason, int errorCode, long playPos) {
            if(audioMix != null) {
                audioMix.release();
                audioMix = null;

                // Must come before deleteRecordFiles, because when recordModel is 0 the source
                // copied here is the finalMp3Path that the cleanup deletes.
                saveRecord();
                deleteRecordFiles();
                onKaraokeCancel();      // finish
            }
            savingLayout.setVisibility(View.GONE);
        }

        // Opens the local song list, where the saved take shows, before finishing.
        public void onKaraokeCancel() {
            Navigator.openLocalSongsDefault();
            finish();
        }
    };

    /**
     * Callbacks of the preview's preparation; a nonzero result or an error ends in the closing
     * error dialog.
     */
    private final KwsPrepareCallbacks audioStatusCallback = new KwsPrepareCallbacks() {
        @Override
        public void onPrepareProgress(double percent) {

        }
        @Override
        public void onPrepareSucceeded() {
        }

        @Override
        public void onPrepareStatus(int result) {
            if(result != 0)
                showPlayError(getString(R.string.play_prepare_error));
        }

        @Override
        public void onPrepareFailed() {
            showPlayError(getString(R.string.play_prepare_error));
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is always consumed and turned into the exit confirmation.
                return interceptBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Pauses and resumes the preview with the activity, in audio mode only.
        if(recordData.isAudioMode())
            audioOutputView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(recordData.isAudioMode())
            audioOutputView.resume();
        super.onResume();
    }

    /**
     * OK stops the preview and finishes without saving anything, and Cancel only closes the
     * dialog. Returning true consumes the key.
     */
    @Override
    public boolean interceptBack() {
        dialog = DialogUtils.showUpdateDialog(KwsKaraokeOutputActivity.this,
                getString(R.string.title_tip), getString(R.string.is_exit_whitout_saved), getString(R.string.ok), getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        audioOutputView.stop();
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });
        return true;
    }

}
