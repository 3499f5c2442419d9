/*
 * Runs one karaoke recording session: it reads the SingRecordData and SongInfo extras, prepares
 * output paths and views, then builds a karaoke controller from the audio or MV view and takes it
 * through a countdown, pause, resume, re-sing and finish. The karaokeCallbacks object connects
 * these steps. Creation starts the countdown, and finishing or confirming "over" copies levels and
 * settings into recordData, then hands it to KwsKaraokeOutputActivity. In MV mode a camera preview
 * runs first, and its result starts singing. The music-mode button switches between original and
 * accompaniment, downloading the original first when it is missing. The fields karaokeController,
 * dialog, paused and the download flags carry shared state between the listeners and callbacks.
 */
package com.renreno.karaoke.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.core.DownloadException;
import com.renreno.karaoke.audios.AudioEffectTarget;
import com.renreno.karaoke.audios.KwsKaraokeCallbacks;
import com.renreno.karaoke.utils.KwsSettingsStatusCallback;
import com.renreno.karaoke.views.KwsAudioKaraokeView;
import com.renreno.karaoke.views.KwsCameraPreviewView;
import com.renreno.karaoke.views.KwsMvKaraokeView;
import com.renreno.karaoke.views.KwsSettingsView;
import com.obtalin.audio.MusicDecoder;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.component.ProgressWheel;
import com.fenvovan.model.SingRecordData;
import com.fenvovan.model.SongInfo;

import java.io.File;
import java.util.Locale;

import com.fenvovan.AppPaths;
import com.fenvovan.api.MusicStorage;
import com.fenvovan.util.BitmapUtil;

import com.fenvovan.util.FileUtil;
import com.utils.Logger;

import com.fenvovan.AppConfig;
import com.fenvovan.util.UserSessionManager;

import com.fenvovan.dialog.AlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.fenvovan.event.MessageEvent;

import org.greenrobot.eventbus.ThreadMode;

import com.fenvovan.util.StatusBarUtil;

import com.fenvovan.util.AudioFocusHelper;
import com.fenvovan.util.DensityUtils;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.Navigator;
import com.fenvovan.util.PermissionHelper;
import com.fenvovan.util.ToastUtils;

import com.fenvovan.api.WebUrls;

public class KwsKaraokeActivity extends BaseActivity {

    private ImageView backgroundView;
    private TextView titleView;
    private TextView musicModeButton;

    private RelativeLayout readyLayout;
    private ImageView readyTimeImage;

    private TextView effectStatusView;
    private LinearLayout bottomBar;

    private LinearLayout downloadingLayout;
    private ProgressWheel downloadProgressWheel;
    private TextView downloadPercentView;

    /**
     * Counter for the ready countdown; startReadyCountdown overwrites it with 2 before every run,
     * so this initial value is never read.
     */
    private int readyCountdown = 3;
    private Runnable readyTick = null;
    /**
     * Created during construction, so it posts to the thread that builds the activity; it carries
     * the countdown ticks and the download-complete work.
     */
    private Handler handler = new Handler();
    private KwsCameraPreviewView cameraPreviewView = null;
    private KwsAudioKaraokeView audioKaraokeView = null;
    private KwsMvKaraokeView mvKaraokeView = null;
    private KwsSettingsView settingsView = null;
    /**
     * The live controller from either the audio view or the MV view. Every path that drops it
     * calls release() first and then sets it to null, so callers must null-check it before use.
     */
    private AudioEffectTarget karaokeController = null;
    /**
     * Set only after the downloader reports a connection; the cancel button does nothing until
     * then.
     */
    private boolean downloadConnected = false;
    /**
     * Marks a download dialog or transfer in progress; onResume reads it to decide whether to stop
     * the MV view.
     */
    private boolean downloadActive = false;

    private SongInfo songInfo = null;
    private SingRecordData recordData = null;

    private AlertDialog dialog = null;

    /**
     * True means the original vocal track is chosen; it is pushed to the controller on creation
     * and on every toggle.
     */
    private boolean originalMode = true;
    /**
     * Static, so the chosen camera direction is shared by all instances of this activity while the
     * process lives; it is copied into recordData when the preview is accepted.
     */
    private static boolean backwardCamera = false;

    /**
     * Updated from onKaraokePosition on every progress report from the controller.
     */
    private long karaokePosition = 0L;
    private TextView pauseButton = null;

    /**
     * Reflects the pause button's state; pausedManually marks a user-initiated pause, which
     * onResume must not undo.
     */
    private boolean paused = false;
    private boolean pausedManually = false;

    /**
     * Result of the MV camera preview: accepting stores the camera direction and filter in
     * recordData, closes the preview and starts singing; cancelling ends the activity.
     */
    private KwsCameraPreviewView.PreviewCallback cameraCallback = new KwsCameraPreviewView.PreviewCallback() {
        @Override
        public void onResult(boolean accepted, int filterIndex) {
            recordData.isBackwardCamera = backwardCamera;
            recordData.cameraFilterIndex = filterIndex;

            cameraPreviewView.setVisibility(View.GONE);
            stopCameraPreview();
            startSinging();
        }
        @Override
        public void onCancel() {
            finish();
        }
    };

    private boolean initialized = false;

    private View.OnClickListener backClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
        }
    };

    /**
     * Toggles original/accompaniment. The song counts as having a local original when originalType
     * is 1. If the original is neither local nor has a URL, the click is ignored. If it is local,
     * or recordData.originaPath names an existing file, the mode flips at once. Otherwise
     * playback pauses and the user is asked whether to download it.
     */
    private View.OnClickListener musicModeClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            if (songInfo == null) {
                return;
            }

            boolean localOrigin = songInfo.type == 1;
            if (TextUtils.isEmpty(songInfo.original) && !localOrigin) {
                return;
            }

            File originalFile = null;
            // The local-origin case skips the file check, so originalFile stays null there.
            if ((recordData != null && !TextUtils.isEmpty(recordData.originaPath)) || localOrigin) {
                if (!localOrigin) {
                    originalFile = new File(recordData.originaPath);
                }
                if (localOrigin || (originalFile != null && originalFile.exists())) {
                    originalMode = !originalMode;
                    musicModeButton.setText(getString(originalMode ? R.string.mode_original : R.string.mode_music));
                    if (karaokeController != null) {
                        karaokeController.applyMusicMode(originalMode);
                    }
                    return;
                }
            }

            // pause playback while asking
            if (karaokeController != null) {
                karaokeController.suspendPlayback();
            }

            // show download dialog
            downloadActive = true;
            dialog = DialogUtils.showUpdateDialog(KwsKaraokeActivity.this,
                    getString(R.string.title_tip),
                    getString(R.string.cancel_to_download_original),
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    new View.OnClickListener() {
                        // Confirm starts the download. Playback stays paused until the download
                        // fails, is cancelled or finishes and restarts singing.
                        @Override
                        public void onClick(View view) {
                            dismissDialog();
                            downloadActive = false;
                            startMusicDownload();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissDialog();
                            downloadActive = false;
                            if (karaokeController != null) {
                                karaokeController.resumePlayback();
                            }
                        }
                    });
        }
    };

    /**
     * Opens the song feedback page only for a positive musicID, which is formatted into
     * WebUrls.SONG_FEEDBACK_URL with the default locale.
     */
    private View.OnClickListener feedbackClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            if (recordData != null && recordData.musicID > 0) {
                Navigator.openWebView(getString(R.string.song_feed_back), String.format(Locale.getDefault(), WebUrls.SONG_FEEDBACK_URL, recordData.musicID));
            }
        }
    };

    /**
     * Re-sing after confirmation: the current controller is released and startSinging builds a
     * fresh one, so the countdown runs again from onKaraokeCreated.
     */
    private View.OnClickListener resingClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            dialog = DialogUtils.showUpdateDialog(KwsKaraokeActivity.this,
                    getString(R.string.title_tip),
                    getString(R.string.is_cancel_record),
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissDialog();
                            if (karaokeController != null) {
                                karaokeController.release();
                                karaokeController = null;
                            }
                            startSinging();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissDialog();
                        }
                    });
        }
    };

    /**
     * Opens the settings overlay bound to the current controller and hides the bottom bar.
     * settingsStatusCallback shows the bar again when the overlay reports it is no longer visible.
     */
    private View.OnClickListener settingsClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            settingsView.showKaraokeLayout(karaokeController, settingsStatusCallback);
            bottomBar.setVisibility(View.GONE);
        }
    };

    /**
     * Ends recording early: playback pauses first, so nothing advances while the confirmation is
     * shown.
     */
    private View.OnClickListener over = new View.OnClickListener(){
        @Override
        public void onClick(View view) {

            if (karaokeController != null) {
                karaokeController.suspendPlayback();
            }

            dialog = DialogUtils.showUpdateDialog(KwsKaraokeActivity.this,
                    getString(R.string.title_tip),
                    getString(R.string.is_over_record),
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }

                            // Only audio mode releases the controller here; in MV mode it stays
                            // alive until releaseResources releases it.
                            if (recordData.isAudioMode() && karaokeController != null) {
                                karaokeController.release();
                                karaokeController = null;
                            }

                            // The levels and voice offset come from the audio view's interfaces,
                            // unlike onKaraokeFinish, which takes them from the callback
                            // arguments.
                            recordData.headsetOn = settingsView.getHeadsetState();
                            recordData.musicMaxLevel = audioKaraokeView.getInterfaces().queryMaxMusicLevel();
                            recordData.voiceMaxLevel = audioKaraokeView.getInterfaces().queryMaxVoiceLevel();
                            recordData.voiceOffsetMs = audioKaraokeView.getInterfaces().queryVoiceOffsetMs();
                            settingsView.saveSettings();

                            Intent outputIntent = new Intent(getActivityContext(), KwsKaraokeOutputActivity.class);
                            outputIntent.putExtra("SingRecordData", recordData);
                            outputIntent.putExtra("songInfo", songInfo);
                            Navigator.startActivity(outputIntent);
                            finish();
                        }
                    },
                    new View.OnClickListener() {
                        // Cancelling resumes through the audio view rather than the controller,
                        // and only while a dialog reference is still held.
                        @Override
                        public void onClick(View view) {
                            if (dialog != null) {
                                if (audioKaraokeView != null) {
                                    audioKaraokeView.onResumePlayback();
                                }
                                dialog.dismiss();
                                dialog = null;
                            }
                        }
                    });
        }
    };

    /**
     * Flips the paused state and swaps the button label and top drawable between pause and play.
     * The bounds are set because setCompoundDrawables, unlike the intrinsic-bounds variant, draws
     * nothing without them.
     */
    private View.OnClickListener pauseClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            paused = !paused;
            if (!paused) {
                pauseButton.setText(R.string.pause);
                Drawable drawable = getResources().getDrawable(R.drawable.singroom_ic_pause);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                pauseButton.setCompoundDrawables(null, drawable, null, null);
                if (audioKaraokeView != null) {
                    audioKaraokeView.onResumePlayback();
                }
                // Cleared so that the next onResume may resume playback on its own.
                pausedManually = false;
            } else {
                pauseButton.setText(R.string.continue_word);
                Drawable drawable = getResources().getDrawable(R.drawable.singroom_ic_play);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                pauseButton.setCompoundDrawables(null, drawable, null, null);
                if (karaokeController != null) {
                    karaokeController.suspendPlayback();
                }
                // Recorded so that onResume leaves a user pause in place when the app returns to
                // the foreground.
                pausedManually = true;
            }
        }
    };

    /**
     * Cancels the transfer keyed by originalUrl, hides the progress panel and resumes playback. It
     * has no effect before onConnected has fired.
     */
    private View.OnClickListener cancelDownloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (downloadConnected && songInfo != null) {
                DownloadManager.getInstance().cancel(songInfo.original);
                Logger.info("Chat", "DownloadPath : " + songInfo.original + "   cancel");
                resetDownloadProgress();

                if (karaokeController != null) {
                    karaokeController.resumePlayback();
                }
            }
        }
    };

    /**
     * Receives settings changes and turns them into a one-line status label, storing pitch, reverb
     * and volumes in recordData. The two name arrays map indexes to labels: eq uses 0 to 5 and
     * reverb uses 0 to 4, and any other index shows "unknown".
     */
    private KwsSettingsStatusCallback settingsStatusCallback = new KwsSettingsStatusCallback() {
        @Override
        public void onSettingsStatusChange(boolean visible, double r, double t, int pitch, int eq, int reverb) {
            if (!visible) {
                bottomBar.setVisibility(View.VISIBLE);
            }

            String[] eqName = new String[] {
                    getString(R.string.eq_mute_preinstall),
                    getString(R.string.eq_rock_preinstall),
                    getString(R.string.eq_pop_preinstall),
                    getString(R.string.eq_slow_preinstall),
                    getString(R.string.eq_thick_preinstall),
                    getString(R.string.mixer_custom_btn)
            };
            String[] revName = new String[] {
                    getString(R.string.eq_mute_preinstall),
                    getString(R.string.record_reverb_limpid),
                    getString(R.string.record_reverb_studio),
                    getString(R.string.record_reverb_ktv),
                    getString(R.string.mixer_custom_btn)
            };

            recordData.musicPitch = pitch;
            String statusString = null;
            // Negative pitch already carries its minus sign; other values get an explicit plus, so
            // -2 shows ":-2" and 3 shows ":+3", while 0 shows ":+0".
            if (pitch < 0) {
                statusString = getString(R.string.subtract_audio_key) + ":" + pitch;
            } else {
                statusString = getString(R.string.add_audio_key) + ":+" + pitch;
            }

            // For example, eq 2 picks the third label, while eq 6 or -1 falls to the unknown
            // label.
            if (eq >= 0 && eq < eqName.length) {
                statusString += "    音色:" + eqName[eq];
            } else {
                statusString += "    音色:" + getString(R.string.unknown);
            }

            if (reverb >= 0 && reverb < revName.length) {
                statusString += "    " + getString(R.string.record_reverb)+":" + revName[reverb];
            } else {
                statusString += "    " + getString(R.string.record_reverb)+":" + getString(R.string.unknown);
            }

            recordData.reverbType = reverb;
            // r and t arrive as doubles and are narrowed to float for recordData.
            recordData.recordVolume = (float) r;
            recordData.musicVolume = (float) t;
            effectStatusView.setText(statusString);
        }
    };

    /**
     * Events from the running karaoke engine; this object is passed to both createKaraoke and
     * mvKaraokeView.start.
     */
    private KwsKaraokeCallbacks karaokeCallbacks = new KwsKaraokeCallbacks() {
        @Override
        public void onKaraokePitch(int pitch) {
        }

        @Override
        public void onKaraokePosition(long position) {
            karaokePosition = position;
        }

        @Override
        public void onKaraokeSeekStarted() {
            //Do nothing
        }

        @Override
        public void onKaraokeSeekFinish(long oldPosition) {
            //Do nothing
        }

        @Override
        public void onKaraokeSeeking(double position) {
            //Do nothing
        }

        // Natural end of the song: the controller is released, the final levels and voice start
        // time are stored, settings are saved, and the output screen is opened with recordData and
        // songInfo.
        @Override
        public void onKaraokeFinish(int voiceMaxLevel, int musicMaxLevel, long voiceBeginTime) {
            if (karaokeController != null) {
                karaokeController.release();
                karaokeController = null;
            }

            // Outside fragment mode an end time is cleared, so a value such as 90000 becomes 0 and
            // the whole take is used downstream.
            if (!recordData.isFragmentMode() && recordData.endTime > 0) {
                recordData.endTime = 0;
            }

            recordData.headsetOn = settingsView.getHeadsetState();
            recordData.musicMaxLevel = musicMaxLevel;
            recordData.voiceMaxLevel = voiceMaxLevel;
            recordData.voiceOffsetMs = voiceBeginTime;
            settingsView.saveSettings();

            Intent outputIntent = new Intent(getActivityContext(), KwsKaraokeOutputActivity.class);
            outputIntent.putExtra("SingRecordData", recordData);
            outputIntent.putExtra("songInfo", songInfo);
            Navigator.startActivity(outputIntent);
            finish();
        }

        // Any engine error replaces the current dialog with an alert. Pressing OK discards the
        // controller and starts a new take.
        @Override
        public void onError(int errorCode) {
            dismissDialog();
            dialog = DialogUtils.showUpdateDialogWithActivity(
                    getString(R.string.record_error_title),
                    getString(R.string.record_error_content),
                    "OK",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dismissDialog();
                            if (karaokeController != null) {
                                karaokeController.release();
                                karaokeController = null;
                            }
                            startSinging();
                        }
                    });
        }

        // A voice begin time below 1 is treated as a failed setup: the controller is released and
        // the activity closes. Otherwise the settings view and the current mode are bound before
        // the countdown starts.
        @Override
        public void onKaraokeCreated(long voiceBeginTime) {
            if (voiceBeginTime < 1) {
                if (karaokeController != null) {
                    karaokeController.release();
                    karaokeController = null;
                }
                finish();
            } else {
                settingsView.attach(karaokeController, settingsStatusCallback);

                karaokeController.applyMusicMode(originalMode);
                musicModeButton.setText(getString(originalMode ? R.string.mode_original : R.string.mode_music));

                startReadyCountdown();
            }
        }
    };

    private void showDownloadProgress(int progress) {
        downloadPercentView.setText(progress + "%");
        downloadProgressWheel.setProgress(progress);
    }
    /**
     * The preview title is the generic sing string when there is no music file path, otherwise the
     * song name.
     */
    private void showCameraPreview() {
        cameraPreviewView.setVisibility(View.VISIBLE);
        cameraPreviewView.open(DensityUtils.isEmpty(recordData.musicFilePath) ? getString(R.string.sing_opera_arias) : recordData.musicName, null, cameraCallback);
    }

    /**
     * Three-step countdown. The 3s image shows at once; after 1 s the counter drops from 2 to 1
     * and shows readyIcons[1] (2s). After 2 s it drops to 0 and shows readyIcons[0] (1s). After 3
     * s it sees 0, hides the overlay and starts playback.
     */
    private void startReadyCountdown() {
        readyLayout.setVisibility(View.VISIBLE);
        readyTimeImage.setImageResource(R.drawable.sing_ready_3s);
        readyCountdown = 2;

        final int[] readyIcons = { R.drawable.sing_ready_1s, R.drawable.sing_ready_2s };

        if (readyTick != null) {
            handler.removeCallbacks(readyTick);
        }
        readyTick = new Runnable() {
            @Override
            public void run() {
                if (readyCountdown > 0) {
                    readyCountdown--;
                    readyTimeImage.setImageResource(readyIcons[readyCountdown]);
                    // Re-posts the same Runnable, so one chain of ticks drives the whole
                    // countdown.
                    handler.postDelayed(this, 1000);
                } else {
                    readyLayout.setVisibility(View.GONE);

                    // Audio mode starts through the controller, MV mode through the view; the
                    // controller exists here because onKaraokeCreated triggered this countdown.
                    if (recordData.isAudioMode()) {
                        if (karaokeController != null) {
                            karaokeController.startPlayback();
                        }
                    } else if (recordData.isMvMode()) {
                        mvKaraokeView.resume();
                    }
                }
            }
        };
        handler.postDelayed(readyTick, 1000);
    }

    /**
     * Chooses the visible view and title from recordData's mode, then asks the matching view for a
     * controller. A recording that is in none of the sing-only, audio or MV modes ends the
     * activity. A null controller also ends it.
     */
    private void startSinging() {
        if (recordData.isSingOnlyMode() || recordData.isAudioMode()) {
            audioKaraokeView.setVisibility(View.VISIBLE);
            if (recordData.isAudioMode()) {
                titleView.setText(recordData.musicName);
            } else {
                titleView.setText(getString(R.string.sing_opera_arias));
            }
        } else if (recordData.isMvMode()) {
            audioKaraokeView.setVisibility(View.GONE);
        } else {
            finish();
            return;
        }

        // A sing-only take that is not audio mode creates no controller in this method.
        if (recordData.isAudioMode()) {
            karaokeController = audioKaraokeView.createKaraoke(recordData, songInfo, karaokeCallbacks);
            if (karaokeController == null) {
                finish();
            }
        } else if (recordData.isMvMode()) {
            karaokeController = mvKaraokeView.start(recordData, songInfo, karaokeCallbacks);
            if (karaokeController == null) {
                finish();
            }
        }
    }

    /**
     * One-time session setup after bindViews. It subscribes to events, then checks that the MTV
     * file exists, that fragment bounds are valid and that there is free space, returning early
     * with a closing dialog or finish() on failure. Only after that are output paths and volume
     * settings prepared.
     */
    private void init() {
        EventBus.getDefault().register(this);

        if (recordData.isMtvMode() && !FileUtil.fileExists(recordData.mtvFilePath)) {
            dialog = DialogUtils.showUpdateDialogOneButton(this, "", getString(R.string.mtv_file_missing), "OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    finish();
                }
            });
            return;
        }

        if (recordData.isFragmentMode()) {
            // A fragment needs startTime >= 0 and endTime > startTime; for example 10000 to 10000
            // is rejected.
            if (recordData.startTime < 0
                    || recordData.endTime <= recordData.startTime) {
                finish();
                return;
            }

            MusicDecoder.resetLastPath();
        }

        double diskSpace = FileUtil.getExternalFreeSpaceMb();
        double inTernalDiskSpace = FileUtil.getInternalFreeSpace();
        // Both stores must fall below 200 (in FileUtil's units) to block recording. For example,
        // external 150 with internal 500 passes.
        if (diskSpace < 200 && inTernalDiskSpace < 200) {
            dialog = DialogUtils.showUpdateDialogOneButton(this, "", getString(R.string.sdcard_no_space), "OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialog();
                    finish();
                }
            });
            return;
        }

        String basePath;

        basePath = AppPaths.getRecordDir();
        // Leftover .pcm files in the record directory are removed before new paths are derived
        // there.
        deletePcmFiles(basePath);

        // fall back to internal storage when external space is low
        if (diskSpace < 100 && inTernalDiskSpace >= 100) {
            basePath = AppPaths.getNamedDir(UserSessionManager.getInstance().currentUser.uid);
            deletePcmFiles(basePath);
        }
        // Paths are formed by appending straight to basePath, and the media names use the current
        // millisecond time to keep them distinct.
        recordData.recordSavePath = basePath + "_record.pcm";
        if (AppConfig.getInstance().useM4aFormat()) {
            recordData.finalMp3Path = basePath + System.currentTimeMillis() + ".m4a";
        } else {
            recordData.finalMp3Path = basePath + System.currentTimeMillis() + ".mp3";
        }
        recordData.videoSavePath = basePath + System.currentTimeMillis() + ".mp4";

        // When configured, an already downloaded original replaces the accompaniment as the music
        // source.
        if (!DensityUtils.isEmpty(recordData.originaPath) && AppConfig.getInstance().useOriginalAsMusic()) {
            recordData.musicFilePath = recordData.originaPath;
        }

        // No music file means no decoded music buffer path; otherwise the music PCM goes to a
        // fixed "music.pcm" location.
        if (DensityUtils.isEmpty(recordData.musicFilePath)) {
            recordData.musicSavePath = null;
        } else {
            recordData.musicSavePath = AppPaths.getMediaPath("music.pcm");
        }

        // Each session starts at pitch 0, and both volumes are raised to at least 0.1 so that
        // neither track begins silent.
        AppConfig.getInstance().setMusicPitch(0);
        if (AppConfig.getInstance().getRecordVolume() < 0.1f) {
            AppConfig.getInstance().setRecordVolume(0.1f);
        }
        if (AppConfig.getInstance().getMusicVolume() < 0.1f) {
            AppConfig.getInstance().setMusicVolume(0.1f);
        }

        BitmapUtil.loadBitmapInto(R.drawable.singroom_bg, -1, -1, backgroundView);

        if (recordData.isAudioMode()) {
            audioKaraokeView.bindRecordData(recordData, songInfo);
        }

        titleView.setText(recordData.musicName);
    }

    /**
     * Safe to call with no dialog shown. dismissAllowingStateLoss lets it run after the activity
     * state has been saved, and the reference is always cleared.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        dialog = null;
    }

    private void stopCameraPreview() {
        cameraPreviewView.release();
        cameraPreviewView.setVisibility(View.GONE);
    }

    /**
     * Downloads the original track into a ".tmp" file. External storage is used when it has more
     * than 20 (FileUtil units) free, otherwise internal when it has at least 20; if neither has
     * room, a toast is shown and the download panel stays visible. A stale temp file is deleted
     * first.
     */
    private void startMusicDownload() {
        resetDownloadProgress();
        downloadingLayout.setVisibility(View.VISIBLE);

        final String filePath;
        String urlLink = songInfo.original;

        if (FileUtil.getExternalFreeSpaceMb() > 20) {
            String cachePath = MusicStorage.getDefaultInstance().getChosenPath(urlLink, false);
            filePath = cachePath + ".tmp";
        } else if (FileUtil.getInternalFreeSpace() >= 20) {
            String cachePath = MusicStorage.getDefaultInstance().getChosenPathInStorage(urlLink, false);
            filePath = cachePath + ".tmp";
        } else {
            ToastUtils.showShort(R.string.insufficient_disk_space, Gravity.CENTER);
            return;
        }

        final File tmpFile = new File(filePath);
        if (tmpFile.getName() == null
                || urlLink == null) {
            return;
        }

        if (tmpFile.exists()) {
            tmpFile.delete();
        }

        Logger.debug("Chat", "Url : "+urlLink);
        //add task and start
        DownloadManager.getInstance().download(tmpFile.getName(), urlLink, tmpFile.getParentFile(), new CallBack() {
            @Override
            public void onComplete() {
                // Completion work is posted to the handler so the file rename and view changes run
                // on the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadActive = false;
                        downloadConnected = false;

                        // strip the ".tmp" suffix
                        String path = tmpFile.getParentFile() + "/" + tmpFile.getName();
                        int last = path.length();
                        File file = new File(path);
                        // Drops the last four characters, the ".tmp" suffix, so ".../x.mp3.tmp"
                        // becomes ".../x.mp3".
                        File newfile = new File(path.substring(0, last - 4));
                        file.renameTo(newfile);

                        recordData.originaPath = newfile.getPath();

                        showDownloadProgress(100);
                        resetDownloadProgress();
                        // After a download the mode is set to accompaniment, the button label is
                        // updated, and singing restarts with recordData.originaPath now set.
                        originalMode = false;

                        musicModeButton.setText(getString(originalMode ? R.string.mode_original : R.string.mode_music));
                        if (karaokeController != null) {
                            karaokeController.release();
                            karaokeController = null;
                        }
                        startSinging();
                    }
                });

            }

            @Override
            public void onConnected(long total, boolean isRangeSupport) {
                downloadConnected = true;
                downloadActive = true;
            }

            @Override
            public void onProgress(long finished, long total, int progress) {
                showDownloadProgress(progress);
            }

            @Override
            public void onDownloadPause() {
                downloadConnected = false;
                downloadActive = false;
            }

            @Override
            public void onDownloadCancel() {
                downloadConnected = false;
                downloadActive = false;
            }

            @Override
            public void onDownloadStart() {
                downloadActive = true;
            }

            // On failure the progress panel is hidden, a toast is shown, both flags are cleared
            // and paused playback resumes.
            @Override
            public void onFailure(DownloadException e) {
                resetDownloadProgress();
                ToastUtils.showToast(R.string.download_failed);
                downloadConnected = false;
                downloadActive = false;
                if (karaokeController != null) {
                    karaokeController.resumePlayback();
                }
            }
        }, true);
    }

    /**
     * Looks up every view and attaches the listeners above. It reads songInfo and recordData, so
     * it must run after the intent extras are loaded.
     */
    private void bindViews() {
        backgroundView = (ImageView) findViewById(R.id.iv_background);
        cameraPreviewView = (KwsCameraPreviewView) findViewById(R.id.camera_preview_view);
        findViewById(R.id.action_back).setOnClickListener(backClickListener);
        titleView = (TextView) findViewById(R.id.action_title);

        musicModeButton = (TextView) findViewById(R.id.btn_music_mode);
        musicModeButton.setOnClickListener(musicModeClickListener);
        // The button is INVISIBLE (space kept) when config hides it, or when there is no original
        // URL and originalType is not 1. It is GONE (no space) when there is no URL and
        // originalType is 1. Sing-only mode then forces INVISIBLE regardless.
        if (AppConfig.getInstance().isMusicModeHidden()) {
            musicModeButton.setVisibility(View.INVISIBLE);
        } else {
            if (songInfo != null && DensityUtils.isEmpty(songInfo.original)) {
                if (songInfo.type != 1) {
                    musicModeButton.setVisibility(View.INVISIBLE);
                } else {
                    musicModeButton.setVisibility(View.GONE);
                }
            }
        }
        if (recordData.isSingOnlyMode()) {
            musicModeButton.setVisibility(View.INVISIBLE);
        }

        readyLayout = (RelativeLayout) findViewById(R.id.rl_ready);
        readyTimeImage = (ImageView) findViewById(R.id.iv_ready_time);
        readyLayout.setVisibility(View.GONE);

        audioKaraokeView = (KwsAudioKaraokeView) findViewById(R.id.view_audio_karaoke);
        mvKaraokeView = (KwsMvKaraokeView) findViewById(R.id.view_mv_karaoke);

        // Only one of the MV and audio views is shown; a recording in neither mode keeps the
        // layout's default visibility.
        if (recordData.isMvMode()) {
            mvKaraokeView.setVisibility(View.VISIBLE);
            audioKaraokeView.setVisibility(View.GONE);
        }
        if (recordData.isAudioMode()) {
            mvKaraokeView.setVisibility(View.GONE);
            audioKaraokeView.setVisibility(View.VISIBLE);
        }

        settingsView = (KwsSettingsView) findViewById(R.id.view_settings);
        settingsView.setVisibility(View.GONE);
        effectStatusView = (TextView) findView(R.id.tv_effect_status);

        findViewById(R.id.ultv_help).setOnClickListener(feedbackClickListener);

        bottomBar = (LinearLayout) findViewById(R.id.ll_bottombar);
        findViewById(R.id.btn_resing).setOnClickListener(resingClickListener);
        findViewById(R.id.btn_setting).setOnClickListener(settingsClickListener);
        findViewById(R.id.btn_over).setOnClickListener(over);

        pauseButton = (TextView) findViewById(R.id.btn_pause);
        pauseButton.setOnClickListener(pauseClickListener);

        downloadingLayout = (LinearLayout) findViewById(R.id.ll_downloading);
        downloadProgressWheel = (ProgressWheel) findViewById(R.id.pw_download);
        downloadPercentView = (TextView) findViewById(R.id.tv_download);
        downloadingLayout.setVisibility(View.GONE);
        findViewById(R.id.btn_cancel_download).setOnClickListener(cancelDownloadClickListener);
    }

    /**
     * Returns the progress panel to 0% and hides it; used at the start, on cancel, on failure and
     * after completion.
     */
    private void resetDownloadProgress() {
        downloadPercentView.setText("0%");
        downloadProgressWheel.setProgress(0);
        downloadingLayout.setVisibility(View.GONE);
    }

    /**
     * Entry point. It reads the extras and closes at once without recordData, and keeps the screen
     * on. Only when the record-audio permission is granted does it inflate the layout, bind,
     * initialise, and start audio mode or the MV camera preview.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Runs before super.onActivityCreate, so audio focus is prepared before the base class
        // does its own setup.
        AudioFocusHelper.prepare();
        super.initContent(savedInstanceState);

        Thread.setDefaultUncaughtExceptionHandler(AppApplication.crashHandler);

        recordData = (SingRecordData) getIntent().getParcelableExtra("SingRecordData");
        songInfo = (SongInfo) getIntent().getParcelableExtra("songInfo");

        if (recordData == null) {
            finish();
            return;
        }

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // If the permission is denied, no layout is inflated and the view fields stay null, which
        // is why the lifecycle methods below null-check them.
        if (PermissionHelper.isPermissionDenied(this, Manifest.permission.RECORD_AUDIO)) {
            PermissionHelper.requestRecordAudio(this,
                    PermissionHelper.getRejectMessage(this, R.string.permission_record_audio),
                    PermissionHelper.getRejectForeverMessage(this, R.string.permission_record_audio),
                    null);

        } else {
            setContentView(R.layout.kws_karaoke_activity);
            bindViews();
            init();

            if (recordData.isAudioMode()) {
                startSinging();
            } else if (recordData.isMvMode()) {
                showCameraPreview();
            }
        }
    }

    /**
     * Releases the controller, the MV view and the camera preview; each check allows for a session
     * that never got past the permission check.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();

        if (readyTick != null) {
            handler.removeCallbacks(readyTick);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (karaokeController != null) {
            karaokeController.release();
            karaokeController = null;
        }

        if (mvKaraokeView != null) {
            mvKaraokeView.release();
        }

        if (cameraPreviewView != null) {
            cameraPreviewView.release();
        }
    }

    /**
     * Makes the status bar translucent and asks for light status-bar text. If that request is not
     * applied, the bar gets the ARGB colour 0x55000000, a partly transparent black. The action bar
     * is padded down by the bar height only when useStatusBar is true.
     */
    @Override
    public void setTranslucentStatusBar(boolean useStatusBar) {
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        boolean darkFontApplied = StatusBarUtil.setStatusBarDarkTheme(this, false);
        if (!darkFontApplied) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        View actionBar = findViewById(R.id.action_bar);
        if (actionBar != null) {
            actionBar.setPadding(0, useStatusBar ? statusBarHeight : 0, 0, 0);
        }
    }

    /**
     * Handles bus events on the main thread. Type 2008 carries an Integer headset state, where
     * only 1 and 0 update recordData and other values are ignored. Type 2039 is forwarded to the
     * audio view. The cast requires event.data to be an Integer for type 2008.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        if (event.type == 2008) {
            int headsetOn = (Integer)event.data;
            if (headsetOn == 1) {
                recordData.headsetOn = 1;
            } else if (headsetOn == 0) {
                recordData.headsetOn = 0;
            }
        } else if (event.type == 2039) {
            audioKaraokeView.onEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes the activity directly; interceptBack always returns true, which
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return interceptBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the app goes to the background, the audio view seeks back to recordData.startTime
     * before the controller pauses; the MV view and camera preview pause as well.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (karaokeController != null) {
            if (recordData != null && audioKaraokeView != null) {
                audioKaraokeView.seekToPosition(recordData.startTime);
            }
            karaokeController.suspendPlayback();
        }
        if (mvKaraokeView != null) {
            mvKaraokeView.pause();
        }
        if (cameraPreviewView != null) {
            cameraPreviewView.pausePreview();
        }
    }

    /**
     * Resumes automatically only when the user did not pause by hand, resetting the button to its
     * pause state. The whole block depends on audioKaraokeView, which is null when the layout was
     * never inflated.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!pausedManually) {
            if (audioKaraokeView != null) {
                audioKaraokeView.onResumePlayback();
                paused = false;
                pauseButton.setText(R.string.pause);
                Drawable drawable = getResources().getDrawable(R.drawable.singroom_ic_pause);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                pauseButton.setCompoundDrawables(null, drawable, null, null);

                if (mvKaraokeView != null && !downloadActive) {
                    mvKaraokeView.stop();
                }

                cameraPreviewView.resumePreview();
            }
        }
    }

    /**
     * Clears ".pcm" files under savePath, but only once recordData has been loaded.
     */
    public void deletePcmFiles(String savePath) {
        if (recordData != null) {
            FileUtil.deleteMatching(savePath, ".pcm");
            FileUtil.deleteMatching(savePath, ".pcm");
        }
    }

    /**
     * Asks before discarding the take; confirming releases the controller and closes the activity
     * without opening the output screen.
     */
    @Override
    public boolean interceptBack() {
        dialog = DialogUtils.showUpdateDialog(KwsKaraokeActivity.this,
                getString(R.string.title_tip),
                getString(R.string.is_cancel_record),
                getString(R.string.ok),
                getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissDialog();
                        if (karaokeController != null) {
                            karaokeController.release();
                            karaokeController = null;
                        }
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissDialog();
                    }
                });
        return true;
    }

    /**
     * Puts the UI and controller into the paused state without setting pausedManually, so a later
     * onResume will still resume playback.
     */
    public void pausePlayback() {
        paused = true;
        pauseButton.setText(R.string.continue_word);
        Drawable drawable = getResources().getDrawable(R.drawable.singroom_ic_play);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        pauseButton.setCompoundDrawables(null, drawable, null, null);
        if (karaokeController != null) {
            karaokeController.suspendPlayback();
        }
    }
}
