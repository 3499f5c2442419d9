/*
 * Plays back a recorded karaoke take. createKaraoke builds an audio engine suited to the record's
 * mode, then bindRecordData loads the lyrics and sets up the chorus avatars and skip buttons. The
 * engine reports through engineCallbacks, which forward each event to the caller's callbacks and
 * drive the time labels, progress bar and lyric position. A lyric drag goes through seekListener,
 * which seeks the engine, pauses the activity and turns lyric sync off. onResumePlayback then runs
 * a one-per-second countdown of skip points, and the end of that countdown turns the lyric view's
 * sync back on.
 */
package com.renreno.karaoke.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvovan.AppConfig;

import com.renreno.karaoke.activities.KwsKaraokeActivity;
import com.renreno.karaoke.audios.AudioEffectTarget;
import com.renreno.karaoke.audios.KwsAudioKaraoke;
import com.renreno.karaoke.audios.KwsKaraokeCallbacks;
import com.renreno.karaoke.audios.KwsVoiceKaraoke;
import com.fenvovan.R;
import com.fenvovan.component.CircleImageView;
import com.fenvovan.component.ProgressWheel;
import com.fenvovan.model.SingRecordData;
import com.fenvovan.model.SongInfo;
import com.fenvovan.songlyric.ChorusLyricView2;
import com.fenvovan.songlyric.ChorusLyricView;
import com.fenvovan.songlyric.LyricSentence;
import com.fenvovan.songlyric.LyricView;

import com.fenvovan.event.MessageEvent;

import java.io.File;
import java.util.List;

import com.fenvovan.util.LyricHelper;
import com.fenvovan.util.RefreshLayoutHelper;

import com.utils.Logger;

public class KwsAudioKaraokeView extends LinearLayout {
    private LinearLayout chorusAvatarLayout;
    private CircleImageView meAvatar;
    private CircleImageView otherAvatar;
    private ImageView meCover;
    private ImageView otherCover;
    private View meLayout;
    private View otherLayout;
    private ChorusLyricView2 lyricView;
    private View skipPreludeButton;
    private View skipEndingButton;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ProgressBar progressBar;
    private LinearLayout skipPointLayout;
    /**
     * Counts the skip-point children already hidden, counting back from the last child;
     * showSkipPoints resets it.
     */
    private int hiddenSkipCount;
    private Context context;
    /**
     * While this is false, engine positions do not move the lyrics. seekListener clears it;
     * creation, resume and the end of the countdown set it again.
     */
    private boolean syncLyric = true;
    private SingRecordData recordData = null;
    private SongInfo songInfo = null;
    private KwsKaraokeCallbacks callbacks = null;
    /**
     * Holds the current engine. It is null before createKaraoke and after a creation that reports
     * a zero duration.
     */
    private AudioEffectTarget karaoke = null;
    private long totalDurationMs = 0;

    private LinearLayout seekingLayout = null;
    private ProgressWheel seekingWheel = null;
    private TextView seekingText = null;

    /**
     * Seconds already skipped in the prelude; -1 means no skip yet. Replacing the engine resets it
     * to -1.
     */
    private int skippedSeconds = -1;

    private View.OnClickListener skipPreludeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Example: with a 20 s prelude and no skip yet, skippedSeconds becomes 0 and needTime
            // is 20 > 2, so the engine seeks to 20000 ms and skippedSeconds becomes 20. A second
            // click gives needTime 0 and no seek. The button is hidden in both cases.
            int prelude = lyricView.getPreludeSeconds();
            skippedSeconds = skippedSeconds < 0 ? 0 : skippedSeconds;

            int needTime = prelude - skippedSeconds;

            if (needTime > 2) {
                if (karaoke != null) {
                    karaoke.seekTo(prelude * 1000);
                }
                skippedSeconds += needTime;
            }

            skipPreludeButton.setVisibility(GONE);
        }
    };

    private View.OnClickListener skipEndingListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (karaoke != null) {
                // Seeks to half a second before the end, using the totalDurationMs stored by
                // onKaraokeCreated.
                karaoke.seekTo(totalDurationMs - 500);
            }
        }
    };

    private LyricView.SeekListener seekListener = new LyricView.SeekListener() {

        @Override
        public void seekTo(int timeMs) {
            // Acts only for audio-mode records with a live engine. The engine is always sought 3 s
            // before the chosen lyric time.
            if (recordData != null && recordData.isAudioMode() && karaoke != null) {

                skipEndingButton.setVisibility(GONE);

                // A target within 3 s of startTime is pushed to startTime + 3000, and the lyric is
                // shown at startTime. With startTime 0, a drag to 2000 shows the lyric at 0 and
                // seeks the engine to 0; a drag to 10000 shows it at 10000 and seeks to 7000.
                if (timeMs - recordData.startTime <= 3000) {
                    timeMs = recordData.startTime + 3000;

                    lyricView.scrollToTime(recordData.startTime);
                } else {
                    lyricView.scrollToTime(timeMs);
                }

                // Sync stays off until onResumePlayback and the skip-point countdown, so position
                // updates do not move the lyric away from the chosen line.
                syncLyric = false;
                lyricView.setLyricSync(false);
                karaoke.seekTo(timeMs - recordData.startTime - 3000);

                lyricView.setFlingOver();
                // Playback is paused only when the view lives in a KwsKaraokeActivity; otherwise
                // the engine is only sought.
                if (context instanceof KwsKaraokeActivity) {
                    KwsKaraokeActivity activity = (KwsKaraokeActivity) context;
                    activity.pausePlayback();
                }

                // onResumePlayback reads this to decide whether to show the skip-point countdown.
                hasSeeked = true;

            }
        }
    };

    private LyricView.LrcEndListener lrcEndingListener = new LyricView.LrcEndListener() {

        @Override
        public void onLrcEnd() {
            // The skip-ending button is shown when the lyric view reports its end; bindRecordData
            // and seekListener hide it again.
            skipEndingButton.setVisibility(VISIBLE);
        }
    };

    /**
     * Each run hides one child, from the last toward the first, and reposts itself after 1 s. The
     * run after the last child is hidden restores lyric sync and hides the layout. With three
     * children, they are hidden at 1 s, 2 s and 3 s after showSkipPoints, and sync returns at 4 s.
     */
    private Runnable hideSkipPointsTask = new Runnable() {

        @Override
        public void run() {
            int childCount = skipPointLayout.getChildCount();

            if (hiddenSkipCount >= childCount) {
                syncLyric = true;
                lyricView.setLyricSync(true);
                skipPointLayout.setVisibility(GONE);
                return;
            }

            // INVISIBLE rather than GONE keeps each point's space, so the remaining points do not
            // shift.
            skipPointLayout.getChildAt(childCount - 1 - hiddenSkipCount).setVisibility(INVISIBLE);

            // Any pending copy is dropped first, so only one chain of runs exists.
            skipPointLayout.removeCallbacks(this);

            skipPointLayout.postDelayed(this, 1000);

            hiddenSkipCount++;
        }
    };

    /**
     * Ensures the prelude button is hidden by position at most once per bind; bindRecordData
     * resets it.
     */
    private boolean endHintHidden = false;

    private int preludeSeconds = 0;

    private KwsKaraokeCallbacks engineCallbacks = new KwsKaraokeCallbacks() {

        @Override
        public void onKaraokePosition(long mSeconds) {

            if (callbacks != null) {
                callbacks.onKaraokePosition(mSeconds);
            }
            // Positions are turned into whole seconds to match the progress bar, whose max
            // onKaraokeCreated sets in seconds. For example, 125000 ms gives 125 and "02:05".
            int seconds = (int) (mSeconds / 1000);

            String timeTag = String.format("%02d:%02d", seconds / 60, seconds % 60);

            currentTimeView.setText(timeTag);
            progressBar.setProgress(seconds);

            if (syncLyric) {
                // The lyric time is the engine position plus the record's startTime.
                lyricView.scrollToTime((int)(mSeconds) + recordData.startTime);
            }

            // Hides the prelude button once playback is within 3 s of the prelude's end; with
            // preludeSeconds 20, that is from 18 s on.
            if (seconds > (preludeSeconds - 3) && !endHintHidden) {
                skipPreludeButton.setVisibility(GONE);
                endHintHidden = true;
            }
        }

        @Override
        public void onKaraokePitch(int pitch) {
            if (callbacks != null) {
                callbacks.onKaraokePitch(pitch);
            }
        }

        @Override
        public void onKaraokeSeekStarted() {

        }

        @Override
        public void onKaraokeSeeking(double ratio) {

        }

        @Override
        public void onKaraokeSeekFinish(long seekMs) {
            // Kept for onResumePlayback, which shows the skip-point countdown only when this is
            // above 0.
            seekPositionMs = seekMs;
        }

        @Override
        public void onKaraokeFinish(int maxVoiceLevel, int maxMusicLevel, long positionMs) {

            if (callbacks != null) {
                callbacks.onKaraokeFinish(maxVoiceLevel, maxMusicLevel, positionMs);
            }

            // recordData can already be null here after a zero-length creation.
            if (recordData != null) {
                recordData.musicMaxLevel = maxMusicLevel;
                recordData.voiceMaxLevel = maxVoiceLevel;
            }
        }

        @Override
        public void onError(int errorCode) {
            if (callbacks != null) {
                callbacks.onError(errorCode);
            }
        }

        @Override
        public void onKaraokeCreated(long totalDurationMs) {

            // A duration under 1 ms means there is nothing to play, so the engine is released and
            // the record cleared. The caller still receives onKaraokeCreated with that duration.
            if (totalDurationMs < 1) {
                karaoke.release();
                karaoke = null;
                recordData = null;
                songInfo = null;

            } else {

                syncLyric = true;

                int totalSeconds = (int)(totalDurationMs / 1000);

                String totalTimeTag = String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60);

                currentTimeView.setText("00:00");
                totalTimeView.setText(totalTimeTag);
                progressBar.setMax(totalSeconds);
                progressBar.setProgress(0);

                // A new engine starts at the record's stored key.
                karaoke.changeKey(recordData.musicPitch);

                // The parameter shadows the field, so the field is named through the outer
                // instance.
                KwsAudioKaraokeView.this.totalDurationMs = totalDurationMs;
            }

            if (callbacks != null) {
                callbacks.onKaraokeCreated(totalDurationMs);
            }
        }
    };

    private long seekPositionMs = 0;
    private boolean hasSeeked = false;

    public KwsAudioKaraokeView(Context context) {
        super(context);

        init(context);
    }

    public KwsAudioKaraokeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public KwsAudioKaraokeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void initViews() {
        chorusAvatarLayout = (LinearLayout) findViewById(R.id.ll_chorus_avatar);
        meAvatar = (CircleImageView) findViewById(R.id.chorus_me_avatar);
        otherAvatar = (CircleImageView) findViewById(R.id.chorus_other_avatar);
        meCover = (ImageView) findViewById(R.id.chorus_me_cover);
        otherCover = (ImageView) findViewById(R.id.chorus_other_cover);
        meLayout = findViewById(R.id.chorus_me_layout);
        otherLayout = findViewById(R.id.chorus_other_layout);

        skipPreludeButton = findViewById(R.id.btn_skip_prelude);
        skipEndingButton = findViewById(R.id.btn_skip_ending);

        lyricView = (ChorusLyricView2) findViewById(R.id.lyric_view);
        lyricView.setLrcEndingListener(lrcEndingListener);
        lyricView.setOnSeekToTimeListener(seekListener);
        currentTimeView = (TextView) findViewById(R.id.tv_time);
        totalTimeView = (TextView) findViewById(R.id.tv_total);
        progressBar = (ProgressBar) findViewById(R.id.progress_time);

        skipPreludeButton.setOnClickListener(skipPreludeListener);

        skipEndingButton.setOnClickListener(skipEndingListener);

        skipPointLayout = (LinearLayout) findViewById(R.id.skip_point_layout);

        seekingLayout = (LinearLayout) findViewById(R.id.ll_seeking);
        seekingWheel = (ProgressWheel) findViewById(R.id.pw_seeking);
        seekingText = (TextView) findViewById(R.id.tv_seeking);
    }


    /**
     * Renders layout into a bitmap. When the cover is hidden, it is shown and the avatar
     * foreground is switched off only for the capture, then both are restored.
     */
    private Bitmap captureAvatar(View mode, CircleImageView avatar, View layout) {

        Bitmap temp = null;

        // the cover has to be visible while the layout is drawn into the bitmap
        int visibility = mode.getVisibility();
        if (visibility != View.VISIBLE) {
            mode.setVisibility(View.VISIBLE);
            avatar.setDrawForeground(false);
        }

        temp = RefreshLayoutHelper.drawViewToBitmap(layout);

        if (visibility != View.VISIBLE) {
            mode.setVisibility(visibility);
            avatar.setDrawForeground(true);
        }

        return temp;
    }

    /**
     * After capture, the lyric view draws both avatars from these bitmaps, so the source row is
     * hidden.
     */
    private void updateAvatarBitmaps() {
        Bitmap meAvatarBitmap = captureAvatar(meCover, meAvatar, meLayout);
        lyricView.setMeBitmap(meAvatarBitmap);

        Bitmap otherAvatarBitmap = captureAvatar(otherCover, otherAvatar, otherLayout);
        lyricView.setOtherBitmap(otherAvatarBitmap);

        chorusAvatarLayout.setVisibility(View.GONE);
    }

    private void reapplyRecord() {
        bindRecordData(recordData, songInfo);
    }

    private void init(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.kws_audio_karaoke_view, this);

        initViews();
    }

    /**
     * Captures 100 ms later on the UI thread through meLayout's handler; nothing happens if
     * meLayout was not found.
     */
    private void scheduleAvatarUpdate() {

        if (meLayout != null) {
            meLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    updateAvatarBitmaps();
                }
            }, 100);
        }
    }

    private void showSkipPoints() {

        // Restarts the countdown: every point is made visible, the count is zeroed, and any
        // pending run is removed so two chains never overlap.
        hiddenSkipCount = 0;
        skipPointLayout.setVisibility(VISIBLE);

        int childCount = skipPointLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            skipPointLayout.getChildAt(i).setVisibility(VISIBLE);
        }

        skipPointLayout.removeCallbacks(hideSkipPointsTask);
        skipPointLayout.postDelayed(hideSkipPointsTask, 1000);
    }

    /**
     * Returns null for a null record, or for a record that is neither sing-only nor audio. In the
     * second case the old engine is already released and the callbacks replaced, while recordData
     * and songInfo keep their old values.
     */
    public AudioEffectTarget createKaraoke(SingRecordData recordData, SongInfo songInfo, KwsKaraokeCallbacks callbacks) {

        if (recordData == null) {
            return null;
        }

        this.callbacks = callbacks;

        // The previous engine is released before a new one is built, and the prelude-skip progress
        // is reset with it.
        if (karaoke != null) {
            karaoke.release();
            karaoke = null;
            skippedSeconds = -1;
        }

        if (recordData.isSingOnlyMode()) {

            // A sing-only record gets an engine built from recordSavePath alone. The option flag
            // is passed here as 1 or 0, but as a boolean to KwsAudioKaraoke.
            karaoke = new KwsVoiceKaraoke(
                    recordData.recordSavePath,
                    300000,
                    engineCallbacks,
                    AppConfig.getInstance().isKaraokeOptionEnabled() ? 1 : 0);

            chorusAvatarLayout.setVisibility(View.GONE);

        } else if (recordData.isAudioMode()){

            karaoke = new KwsAudioKaraoke(
                    recordData.recordSavePath,
                    recordData.musicSavePath,
                    recordData.musicFilePath,
                    recordData.originaPath,
                    recordData.startTime,
                    recordData.endTime,
                    engineCallbacks,
                    AppConfig.getInstance().isKaraokeOptionEnabled());

            if (recordData.isChorusMode()) {
                chorusAvatarLayout.setVisibility(View.VISIBLE);
            } else {
                chorusAvatarLayout.setVisibility(View.GONE);
            }

        } else {
            return null;
        }

        // The record and song are stored only alongside a built engine, and reapplyRecord then
        // binds from these fields.
        if (karaoke != null) {
            this.recordData = recordData;
            this.songInfo = songInfo;
        }

        reapplyRecord();

        return karaoke;
    }

    public void onEvent(MessageEvent event) {

        // Any other event code is ignored.
        if (event.type == 2039) {
            lyricView.setFlingOver();
        }
    }

    public void onResumePlayback() {

        // The countdown is shown only when a lyric seek has happened since the last resume and the
        // engine reported a seek finish above 0 ms.
        if (hasSeeked) {
            if (seekPositionMs > 0) {
                showSkipPoints();
            } else {
                lyricView.setLyricSync(true);
            }
        }

        hasSeeked = false;

        // syncLyric is set at once, but the lyric view's own sync returns only when the countdown
        // ends.
        syncLyric = true;

        if (karaoke != null) {
            karaoke.resumePlayback();
        }
    }

    public void seekToPosition(long positionMs) {

        // Never seeks before the start of the current lyric line: if that line starts at 30000 ms,
        // a request for 25000 becomes 30000. Without lyrics the floor stays 0.
        int minPositionMs = 0;
        if (lyricView != null) {
            int lineIndex = lyricView.getCurrentLineIndex();
            List<LyricSentence> sentences = lyricView.getLyricSentences();
            if (sentences != null) {
                if (sentences.size() > lineIndex) {
                    minPositionMs = sentences.get(lineIndex).startTime;
                }
            }
        }

        positionMs = Math.max((int)positionMs, minPositionMs);

        // Takes the same path as a lyric drag, including the 3 s lead and the pause.
        seekListener.seekTo((int)positionMs);
    }

    /**
     * Loads the lyrics first. Without a song it returns right after, leaving the chorus setup,
     * avatars and skip buttons as they were.
     */
    public void bindRecordData(SingRecordData data, SongInfo song) {

        if (data == null) {
            return;
        }

        if (data.musicLyricPath != null) {
            File f = new File(data.musicLyricPath);
            Logger.log("TAG", "lyric:" + data.musicLyricPath);
            // Fragment records load the lyric limited to their startTime and endTime.
            if (data.isFragmentMode()) {

                lyricView.loadLyricRange(f, data.startTime, data.endTime);
            } else {

                lyricView.loadLyric(f, false, true);
            }
        }

        if (song == null) {
            return;
        }

        if (data.isChorusMode()) {
            // Without cut info on the record, roles are assigned from musicID; otherwise they come
            // from the song's cut info.
            if (data.lyricCutInfo == null || data.lyricCutInfo.length() == 0) {
                LyricHelper.loadLyric(lyricView.getLyricSentences(), data.musicID);
            } else {
                LyricHelper.applyTimingJson(lyricView.getLyricSentences(), song.chorusInfo, true);
            }
            lyricView.setIsChorus(true);
            lyricView.setIsCreateChorus(data.isCreateChorus);
        }

        if (data.isChorusMode()) {
            lyricView.setOnRoleChangeListener(roleChangeListener);

            meAvatar.setVisibility(View.VISIBLE);
            otherAvatar.setVisibility(View.VISIBLE);

            // Both avatars get a semi-opaque black ARGB cover.
            meAvatar.setCoverColor(0xCC000000);
            otherAvatar.setCoverColor(0xCC000000);
        } else {
            meAvatar.setVisibility(View.GONE);
            otherAvatar.setVisibility(View.GONE);
        }

        lyricView.setLineLayout(-1, -1);
        lyricView.setScrollEnabled(true);

        // The prelude button is offered only when the prelude runs longer than 5 s: a 6 s prelude
        // shows it, a 5 s prelude hides it.
        preludeSeconds = lyricView.getPreludeSeconds();
        if ((preludeSeconds - 5) > 0) {
            skipPreludeButton.setVisibility(View.VISIBLE);
        } else {
            skipPreludeButton.setVisibility(View.GONE);
        }

        skipEndingButton.setVisibility(GONE);
        // Lets onKaraokePosition hide the prelude button again for this binding.
        endHintHidden = false;
    }

    /**
     * Returns the current engine, which may be null as described for karaoke.
     */
    public AudioEffectTarget getInterfaces() {
        return this.karaoke;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Avatar bitmaps are captured after attach, once the views are in a window.
        scheduleAvatarUpdate();
    }

    private ChorusLyricView.RoleChangeListener roleChangeListener = new ChorusLyricView.RoleChangeListener() {
        @Override
        public void onRoleEnter(int gender) {
            recordData.isChorusMode();
        }

        @Override
        public void onRoleExit(int gender) {
        }

    };
}
