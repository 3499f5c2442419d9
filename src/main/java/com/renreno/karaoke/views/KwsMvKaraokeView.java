/*
 * Runs a karaoke engine for MV-mode records and mirrors its events onto the score, time, progress,
 * lyric and pitch widgets inflated into this layout. start() releases any earlier engine and
 * camera, builds a KwsAudioKaraoke wired to karaokeListener, stores the record and song, then
 * binds lyrics and pitch through bindRecord. When the engine reports a positive duration,
 * karaokeListener sets up the time display and creates a CameraRecorder, whose preview setup is
 * passed back to the engine through cameraListener. pause, resume and stop act only while an
 * engine exists, and chorus role changes swap which side's avatar and cover are highlighted.
 */
package com.renreno.karaoke.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renreno.karaoke.audios.AudioEffectTarget;
import com.renreno.karaoke.audios.KwsAudioKaraoke;
import com.renreno.karaoke.audios.KwsKaraokeCallbacks;
import com.renreno.karaoke.gpuimage210.GPUImageView;
import com.fenvovan.R;
import com.fenvovan.component.CircleImageView;
import com.fenvovan.model.SingRecordData;
import com.fenvovan.model.SongInfo;
import com.fenvovan.songlyric.ChorusLyricView2;
import com.fenvovan.songlyric.ChorusLyricView;
import com.fenvovan.songlyric.LyricPitchView2;

import com.renreno.karaoke.utils.CameraRecorder;

import java.io.File;

import com.fenvovan.AppConfig;
import com.fenvovan.api.MusicStorage;
import com.fenvovan.util.LyricHelper;
import com.fenvovan.util.RefreshLayoutHelper;

import com.utils.Logger;

public class KwsMvKaraokeView extends LinearLayout {
    private Context context;
    private SingRecordData recordData = null;
    private SongInfo songInfo = null;
    private KwsKaraokeCallbacks callbacks = null;
    /**
     * Null until start() builds an engine for an MV-mode record; cleared again by release() or
     * when creation reports a duration below 1, so every public control checks it first.
     */
    private AudioEffectTarget karaoke = null;
    /**
     * Full song length in milliseconds as reported to onKaraokeCreated; stays 0 before that and
     * feeds the total shown by onKaraokePosition.
     */
    private long durationMs = 0;

    private LyricPitchView2 pitchView;
    private ChorusLyricView2 lyricView;

    private CircleImageView meAvatar;
    private CircleImageView otherAvatar;
    private ImageView meCover;
    private ImageView otherCover;
    private View meLayout;
    private View otherLayout;

    private TextView scoreText;
    private TextView timeText;
    private TextView totalTimeText;
    private ProgressBar timeProgress;
    private View chorusLayout = null;
    private TextureView chorusOtherVideoView = null;
    private GPUImageView meChorusCameraView = null;
    private GPUImageView meOnlyCameraView = null;
    /**
     * Replaced on every successful onKaraokeCreated and released by start() and release(); pause,
     * resume and stop reach it only through a live engine.
     */
    private CameraRecorder cameraRecorder = null;

    /**
     * Passes the camera's preview width, height, rotation, format and buffer size to the engine;
     * dropped if the engine was already cleared.
     */
    private CameraRecorder.CameraListener cameraListener = new CameraRecorder.CameraListener() {
        @Override
        public void onCameraConfigured(int previewWidth, int previewHeight, int orientationDegrees, int previewFormat, long bufferSize) {
            if (karaoke != null) {
                karaoke.configure(previewWidth, previewHeight, orientationDegrees, previewFormat, bufferSize);
            }
        }
    };

    /**
     * Every engine event is forwarded to the caller's callbacks, if any, alongside the updates
     * this view makes.
     */
    private KwsKaraokeCallbacks karaokeListener = new KwsKaraokeCallbacks() {
        @Override
        public void onError(int errorValue) {
            if (callbacks != null) {
                callbacks.onError(errorValue);
            }
        }

        @Override
        public void onKaraokeCreated(long duration) {
            // A duration below 1 ms means the engine is unusable: it is released and the record
            // and song are cleared, yet the caller is still told below with that same duration.
            if (duration < 1) {
                karaoke.release();
                karaoke = null;
                recordData = null;
                songInfo = null;
            } else {
                scoreText.setText("0");
                long durationS = duration / 1000;
                // Fragment mode shows the fragment length instead: startTime 30000 and endTime
                // 90000 give 60 s, so the total reads "01:00" and the progress bar max is 60.
                if (recordData.isFragmentMode()) {
                    durationS = (recordData.endTime - recordData.startTime) / 1000;
                }
                String totalTimeStr = String.format("%02d:%02d", durationS / 60, durationS % 60);
                timeText.setText("00:00");
                totalTimeText.setText(totalTimeStr);
                timeProgress.setMax((int) durationS);
                timeProgress.setProgress(0);
                // Applies the record's key shift before playback begins.
                karaoke.changeKey(recordData.musicPitch);
                durationMs = duration;

                // A camera from an earlier creation must be released before a new one claims the
                // device.
                if (cameraRecorder != null) {
                    cameraRecorder.release();
                }
                // Chorus mode puts the other singer's video in chorusOtherVideoView and the own
                // camera in meChorusCameraView; solo mode uses meOnlyCameraView and shows
                // chorusLayout.
                if (recordData.isChorusMode()) {
                    chorusLayout.setVisibility(View.GONE);
                    chorusOtherVideoView.setVisibility(View.VISIBLE);
                    cameraRecorder = new CameraRecorder(context, meChorusCameraView, recordData.isBackwardCamera, chorusOtherVideoView, null, cameraListener);
                } else {
                    chorusOtherVideoView.setVisibility(View.GONE);
                    chorusLayout.setVisibility(View.VISIBLE);
                    cameraRecorder = new CameraRecorder(context, meOnlyCameraView, recordData.isBackwardCamera, cameraListener);
                }
                cameraRecorder.setFilter(recordData.cameraFilterIndex);
            }

            if (callbacks != null) {
                callbacks.onKaraokeCreated(duration);
            }
        }

        @Override
        public void onKaraokeFinish(int voiceMaxLevel, int musicMaxLevel, long musicDuration) {
            if (callbacks != null) {
                callbacks.onKaraokeFinish(voiceMaxLevel, musicMaxLevel, musicDuration);
            }
            // recordData is null here if creation failed, so the peak levels are stored only for a
            // live record.
            if (recordData != null) {
                recordData.musicMaxLevel = musicMaxLevel;
                recordData.voiceMaxLevel = voiceMaxLevel;
            }
        }

        @Override
        public void onKaraokePitch(int sumTotal) {
            // The same value goes in as both arguments of accept.
            pitchView.accept(sumTotal, sumTotal);
            if (callbacks != null) {
                callbacks.onKaraokePitch(sumTotal);
            }
        }

        @Override
        public void onKaraokePosition(long position) {
            if (callbacks != null) {
                callbacks.onKaraokePosition(position);
            }
            // Worked values: without fragment mode, position 65000 and durationMs 200000 show
            // "01:05/03:20". In fragment mode with startTime 30000, position 45000 and endTime
            // 120000 give 15 s elapsed against (120000 - 30000) / 1000 = 90, so "00:15/01:30".
            long endPosition = position / 1000;
            long duration = durationMs / 1000;
            if (recordData != null && recordData.isFragmentMode()) {
                long startTime = position - recordData.startTime;
                endPosition = startTime / 1000;
                duration = (recordData.endTime - recordData.startTime) / 1000;
            }
            String timeStr = String.format("%02d:%02d/%02d:%02d", endPosition / 60, endPosition % 60, duration / 60, duration % 60);
            timeText.setText(timeStr);
            timeProgress.setProgress((int) endPosition);
            // The pitch and lyric views get the raw engine position in milliseconds, not the
            // fragment-relative one.
            pitchView.setCurrentMs((int) position);
            lyricView.scrollToTime((int) position);
        }

        // Seek events change nothing in this view and are not forwarded to callbacks.
        @Override
        public void onKaraokeSeekFinish(long position) {

        }

        @Override
        public void onKaraokeSeekStarted() {

        }

        @Override
        public void onKaraokeSeeking(double percentage) {

        }
    };

    /**
     * Registered only for chorus records in bindRecord. Type 0 or 1 highlights the own side: its
     * cover shows and its avatar loses the foreground, while the other side is dimmed. Type 2 does
     * the reverse, and any other type changes nothing.
     */
    private ChorusLyricView.RoleChangeListener roleChangeListener = new ChorusLyricView.RoleChangeListener() {
        @Override
        public void onRoleEnter(int type) {
            if (recordData.isChorusMode()) {
                if (type == 0 || type == 1) {
                    meAvatar.setDrawForeground(false);
                    otherAvatar.setDrawForeground(true);
                    otherCover.setVisibility(INVISIBLE);
                    meCover.setVisibility(VISIBLE);
                } else if (type == 2) {
                    meAvatar.setDrawForeground(true);
                    otherAvatar.setDrawForeground(false);
                    meCover.setVisibility(INVISIBLE);
                    otherCover.setVisibility(VISIBLE);
                }
            }
        }

        @Override
        public void onRoleExit(int role) {

        }
    };

    public KwsMvKaraokeView(Context context) {
        super(context);
        init(context);
    }

    public KwsMvKaraokeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KwsMvKaraokeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Must run after the layout is inflated, because every lookup targets children of
     * kws_mv_karaoke_view.
     */
    private void initViews() {
        meAvatar = findViewById(R.id.chorus_me_avatar);
        otherAvatar = findViewById(R.id.chorus_other_avatar);
        meCover = findViewById(R.id.chorus_me_cover);
        otherCover = findViewById(R.id.chorus_other_cover);
        meLayout = findViewById(R.id.chorus_me_layout);
        otherLayout = findViewById(R.id.chorus_other_layout);

        pitchView = findViewById(R.id.pitch_view);
        lyricView = findViewById(R.id.lyric_view);

        scoreText = findViewById(R.id.tv_score);
        timeText = findViewById(R.id.tv_time);
        totalTimeText = findViewById(R.id.tv_total);
        timeProgress = findViewById(R.id.progress_time);

        chorusLayout = findViewById(R.id.ll_mv_chorus);
        chorusOtherVideoView = findViewById(R.id.tv_chorus_other_video_view);
        meChorusCameraView = findViewById(R.id.sv_me_chorus_camera_view);
        meOnlyCameraView = findViewById(R.id.sv_me_only_camera_view);
    }

    /**
     * If the cover is hidden, it is shown and the avatar's foreground is switched off just for the
     * snapshot of the whole layout, then both are restored. A cover that is already visible is
     * captured exactly as it stands.
     */
    private Bitmap captureBitmap(View view, CircleImageView foreground, View froyoLayout) {
        int visible = view.getVisibility();
        if (visible != VISIBLE) {
            view.setVisibility(VISIBLE);
            foreground.setDrawForeground(false);
        }
        Bitmap bitmap = RefreshLayoutHelper.drawViewToBitmap(froyoLayout);
        if (visible != View.VISIBLE) {
            view.setVisibility(visible);
            // 显示
            foreground.setDrawForeground(true);
        }

        return bitmap;
    }

    // Capture screen layout
    private void updateChorusBitmaps() {
        // own side screen
        Bitmap meBitmap = captureBitmap(meCover, meAvatar, meLayout);
        // The lyric view keeps one snapshot per singer.
        lyricView.setMeBitmap(meBitmap);

        // other party screen
        Bitmap otherBitmap = captureBitmap(otherCover, otherAvatar, otherLayout);
        lyricView.setOtherBitmap(otherBitmap);
    }

    /**
     * Re-binds whatever record and song start() last stored.
     */
    private void applyRecord() {
        bindRecord(recordData, songInfo);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this view as root adds the layout's children directly to it, which is
        // what lets initViews find them.
        LayoutInflater.from(context).inflate(R.layout.kws_mv_karaoke_view, this);

        initViews();
    }

    /**
     * Posts the capture on meLayout's queue 300 ms later; without meLayout nothing is captured.
     */
    private void scheduleCoverUpdate() {
        if (meLayout != null) {
            meLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateChorusBitmaps();
                }
            }, 300);
        }
    }

    /**
     * A null record returns null and leaves all state untouched. Otherwise the callbacks are
     * replaced and any engine and camera are released, even when the record is not in MV mode. In
     * that case null is returned and the previous record and song stay stored.
     */
    public AudioEffectTarget start(SingRecordData recordData, SongInfo songInfo, KwsKaraokeCallbacks callbacks) {
        if (recordData == null) {
            return null;
        }
        this.callbacks = callbacks;
        if (karaoke != null) {
            karaoke.release();
            karaoke = null;
        }

        if(cameraRecorder != null) {
            cameraRecorder.release();
        }

        cameraRecorder = null;

        if (recordData.isMvMode()) {
            // The engine gets the record's save paths, the source paths and the fragment bounds,
            // and reports back only through karaokeListener.
            karaoke = new KwsAudioKaraoke(
                    recordData.recordSavePath,
                    recordData.musicSavePath,
                    recordData.musicFilePath,
                    recordData.originaPath,
                    recordData.startTime,
                    recordData.endTime, karaokeListener, AppConfig.getInstance().isKaraokeOptionEnabled());
            // Stored before applyRecord, which reads these fields, and before the engine's
            // creation callback, which reads recordData.
            this.recordData = recordData;
            this.songInfo = songInfo;

            applyRecord();

            return karaoke;
        }

        return null;
    }

    /**
     * Only the camera is released here; the engine reference is just cleared.
     */
    public void release() {
        if(cameraRecorder != null) {
            cameraRecorder.release();

            cameraRecorder = null;
        }
        karaoke = null;
        cameraRecorder = null;
    }

    public void pause() {
        if (karaoke != null) {
            karaoke.suspendPlayback();
            if (cameraRecorder != null) {
                cameraRecorder.pause();
            }
        }
    }

    public void resume() {
        if (karaoke != null) {
            karaoke.startPlayback();
            if (cameraRecorder != null) {
                cameraRecorder.resume();
            }
        }
    }

    /**
     * Forwards to the engine's resumePlayback and releases the camera, clearing it as release() does,
     * and does nothing without an engine.
     */
    public void stop() {
        if (karaoke != null) {
            karaoke.resumePlayback();
            if (cameraRecorder != null) {
                cameraRecorder.release();
                cameraRecorder = null;
            }
        }
    }

    /**
     * A null record is ignored. Lyrics load whenever a lyric path exists, and chorus setup and
     * pitch loading happen only when songInfo is given.
     */
    public void bindRecord(SingRecordData record, SongInfo songInfo) {
        if (record == null) {
            return;
        }
        if (record.isSingOnlyMode()) {
            scoreText.setText(R.string.no_score);
        }
        if (record.musicLyricPath != null) {
            File lyricFile = new File(record.musicLyricPath);
            Logger.debug("TAG", "lyric:" + record.musicLyricPath);
            if (record.isFragmentMode()) {
                lyricView.loadLyricRange(lyricFile, record.startTime, record.endTime);
            } else {
                lyricView.loadLyric(lyricFile, false, true);
            }
        }
        if (songInfo != null) {
            if (record.isChorusMode()) {
                String cutInfo = record.lyricCutInfo;
                // Cutting works on the sentences already loaded above, so the lyrics must be
                // loaded before this step. Empty or missing cut info falls back to cutting by
                // music id.
                if (cutInfo == null || cutInfo.length() == 0) {
                    LyricHelper.loadLyric(lyricView.getLyricSentences(), record.musicID);
                } else {
                    LyricHelper.applyTimingJson(lyricView.getLyricSentences(), cutInfo, true);
                }
                lyricView.setIsChorus(true);
                lyricView.setIsCreateChorus(record.isCreateChorus);
            }
            if (record.isChorusMode()) {
                lyricView.setOnRoleChangeListener(roleChangeListener);
                meAvatar.setVisibility(VISIBLE);
                otherAvatar.setVisibility(VISIBLE);
                // ARGB colour with alpha 0xCC, which is 204 of 255, over black.
                meAvatar.setCoverColor(0xCC000000);
                otherAvatar.setCoverColor(0xCC000000);
            } else {
                meAvatar.setVisibility(GONE);
                otherAvatar.setVisibility(GONE);
            }
            // Pitch data loads only for a non-empty pitch URL, and only after the lyrics, because
            // the lyric sentences are passed along with it.
            if (songInfo.mel != null && songInfo.mel.length() > 0) {
                String pitchPath = MusicStorage.getDefaultInstance().getLocalPath(songInfo.mel);
                pitchView.loadLyric(pitchPath, lyricView.getLyricSentences(), songInfo.newPitch);
                Logger.info("TAG", "pitchPath : %s", pitchPath);
                pitchView.resetRecord();
            }

            lyricView.setLineLayout(-1, -1);
            lyricView.setScrollEnabled(false);
        }
    }

    public AudioEffectTarget getInterfaces() {
        return karaoke;
    }

    /**
     * Every attach queues a new snapshot of both chorus layouts.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleCoverUpdate();
    }
}
