/*
 * Plays back a recorded singing take with a time display, seek bar and scrolling lyrics, after an
 * optional preparation step. A caller passes the record and listeners to setData, then calls
 * prepare. When preparation succeeds, a simulated play click creates the KwsPlayback; when there
 * is no music save path, preparation is skipped and the play button is usable at once. Playback
 * events arrive through karaokeCallbacks, which update the UI and pass each event on to the
 * caller's listener. The prepared, playing and seeking flags are shared by the click, seek and
 * callback handlers and decide which of them acts.
 */
package com.renreno.karaoke.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvovan.AppConfig;

import com.renreno.karaoke.audios.AudioEffectTarget;
import com.renreno.karaoke.audios.KwsKaraokeCallbacks;
import com.renreno.karaoke.audios.KwsPlayback;
import com.renreno.karaoke.audios.KwsPlaybackPrepare;
import com.renreno.karaoke.audios.KwsPrepareCallbacks;
import com.fenvovan.R;
import com.fenvovan.component.MarkedSeekBar;
import com.fenvovan.component.ProgressWheel;
import com.fenvovan.model.SingRecordData;
import com.fenvovan.songlyric.LyricView;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import java.io.File;
import java.util.Locale;

import com.fenvovan.api.WebUrls;

import com.fenvovan.util.Navigator;

public class KwsAudioOutputView extends RelativeLayout {
    private SingRecordData recordData = null;
    /**
     * Created on the first play click and set back to null after release on finish, stop or a
     * zero-length duration, so the next play click builds a fresh instance.
     */
    private AudioEffectTarget playback = null;
    /**
     * Chooses between suspending and resuming or creating in the play click handler, and gates
     * seek bar updates in onKaraokePosition.
     */
    private boolean playing = false;
    private ImageView playButton;
    private TextView timeText;
    private MarkedSeekBar seekBar;
    private TextView totalTimeText;
    private LyricView lyricView;
    private Context context;
    private LinearLayout prepareLayout = null;
    private ProgressWheel prepareWheel = null;
    private TextView prepareText = null;
    private KwsKaraokeCallbacks playbackCallbacks = null;
    private KwsPrepareCallbacks prepareCallbacks = null;
    /**
     * True only after prepare succeeds or when there is nothing to prepare; until then play clicks
     * just show a toast.
     */
    private boolean prepared = false;
    private KwsPlaybackPrepare prepareTask = null;

    private View.OnClickListener helpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only records with a positive musicID open the feedback page, with the ID filling the
            // format slot of the feedback URL.
            if (recordData != null && recordData.musicID > 0){
                Navigator.openWebView(context.getString(R.string.song_feed_back),
                        String.format(Locale.getDefault(), WebUrls.SONG_FEEDBACK_URL, recordData.musicID));
            }
        }
    };

    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!prepared){
                ToastUtil.toastShortMessage(getContext().getString(R.string.play_preparing));
                return;
            }
            if (playing){
                if (playback != null) {
                    playback.suspendPlayback();
                }
                playButton.setImageResource(R.drawable.singedit_play_ic);
                playing = false;
                return;
            }
            // With no live playback, only sing-only or audio-mode records are played, and the echo
            // setting is passed as 1 or 0. The playing flag and pause icon are set later in
            // onKaraokeCreated, not here.
            if (playback == null && recordData != null) {
                if (!recordData.isSingOnlyMode() && !recordData.isAudioMode()){
                    return;
                }

                playback = new KwsPlayback(recordData.recordSavePath, recordData.voiceMaxLevel,
                        recordData.voiceOffsetMs, recordData.musicSavePath, karaokeCallbacks,
                        AppConfig.getInstance().isEchoEnabled() ? 1 : 0);
                startPlayback();
            }else if (playback != null){
                // A playback suspended by an earlier click continues from its position.
                playback.resumePlayback();
                playButton.setImageResource(R.drawable.singedit_pause_ic);
                playing = true;
            }
        }
    };

    /**
     * While true, position callbacks leave the seek bar, time text and lyrics untouched, so the
     * thumb is not pulled back under the user's finger.
     */
    private boolean seeking = false;
    private int seekPosition = 0;
    private Handler handler = new Handler();
    private Runnable seekDoneRunnable = new Runnable() {
        @Override
        public void run() {
            seeking = false;
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic setProgress calls from onKaraokePosition arrive with fromUser false and
            // must not overwrite the pending seek target.
            if (fromUser) {
                seekPosition = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            handler.removeCallbacks(seekDoneRunnable);
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek is only sent when a playback exists, but seeking is cleared one second
            // later either way.
            if (playback != null) {
                playback.seekTo(seekPosition);
            }
            // avoid position jumped from previous position to current
            handler.postDelayed(seekDoneRunnable, 1000);
        }
    };

    private KwsKaraokeCallbacks karaokeCallbacks = new KwsKaraokeCallbacks() {
        @Override
        public void onError(int code) {
            if (playbackCallbacks != null) playbackCallbacks.onError(code);
        }

        @Override
        public void onKaraokeCreated(long duration) {
            seeking = false;
            // A duration below 1 ms means nothing playable: the playback and the record are
            // dropped, so setData must run again before another playback can be created.
            if (duration < 1 && playback != null) {
                playback.release();
                playback = null;
                recordData = null;
                playing = false;
            }else {
                timeText.setText("0:0");
                seekBar.setMax((int) duration);
                // Example: a duration of 125000 ms gives 125 s, shown as 02:05, while the seek bar
                // max keeps the raw milliseconds.
                long seconds = duration / 1000;
                String sDuration = String.format("%02d:%02d", seconds / 60, seconds % 60);
                totalTimeText.setText(sDuration);
                playing = true;
                playButton.setImageResource(R.drawable.singedit_pause_ic);
            }
            if (playbackCallbacks != null) playbackCallbacks.onKaraokeCreated(duration);
        }

        @Override
        public void onKaraokeFinish(int code, int subCode, long timeStampMs) {
            // Releasing and nulling here makes the next play click create a new playback from the
            // start instead of resuming.
            if (playback != null) {
                playback.release();
                playback = null;
                playing = false;
                playButton.setImageResource(R.drawable.singedit_play_ic);
            }
            if (playbackCallbacks != null) playbackCallbacks.onKaraokeFinish(code, subCode, timeStampMs);
        }

        @Override
        public void onKaraokePitch(int duration) {
            if (playbackCallbacks != null) playbackCallbacks.onKaraokePitch(duration);
        }

        @Override
        public void onKaraokePosition(long duration) {
            if (playing && !seeking) seekBar.setProgress((int) duration);
            long seconds = duration / 1000;
            if (!seeking) {
                String sDuration = String.format("%02d:%02d", seconds / 60, seconds % 60);
                timeText.setText(sDuration);
                // Lyrics are timed against the whole song, so the record's startTime is added:
                // position 5000 ms with startTime 30000 gives lyric time 35000.
                lyricView.scrollToTime((int) duration + recordData.startTime);
            }
            if (playbackCallbacks != null) playbackCallbacks.onKaraokePosition(duration);
        }

        @Override
        public void onKaraokeSeeking(double seekPos) {
        }

        @Override
        public void onKaraokeSeekStarted() {
            seeking = true;
        }

        @Override
        public void onKaraokeSeekFinish(long seekPos) {
            seeking = false;
        }
    };

    private final KwsPrepareCallbacks prepareListener = new KwsPrepareCallbacks() {
        @Override
        public void onPrepareProgress(double progress) {
            if (prepareCallbacks != null) prepareCallbacks.onPrepareProgress(progress);
            // Progress arrives as a fraction: 0.374 becomes 37 and is shown as 37%.
            int pg = (int)(progress * 100);
            prepareWheel.setProgress(pg);
            prepareText.setText(pg + "%");
        }

        @Override
        public void onPrepareSucceeded() {
            prepared = true;
            prepareWheel.setProgress(100);
            prepareText.setText("100%");
            prepareLayout.setVisibility(View.GONE);
            if (prepareCallbacks != null) prepareCallbacks.onPrepareSucceeded();
            if (prepareTask != null) prepareTask.destroy();
            prepareTask = null;
            // With prepared now true, this simulated tap creates and starts the playback without
            // user action.
            playClickListener.onClick(null);
        }

        @Override
        public void onPrepareFailed() {
            prepared = false;
            prepareLayout.setVisibility(View.GONE);
            if (prepareCallbacks != null) prepareCallbacks.onPrepareFailed();
            if (prepareTask != null) prepareTask.destroy();
            prepareTask = null;
        }

        @Override
        public void onPrepareStatus(int status) {
            if (prepareCallbacks != null) prepareCallbacks.onPrepareStatus(status);
            // Status 0 shows the overlay at 0%; any other status frees the task without hiding the
            // overlay.
            if (status == 0) {
                prepareWheel.setMax(100);
                prepareText.setText("0%");
                prepareLayout.setVisibility(View.VISIBLE);
            }else{
                if (prepareTask != null) prepareTask.destroy();
                prepareTask = null;
            }
        }
    };

    public KwsAudioOutputView(Context context) {
        super(context);
        init(context);
    }

    public KwsAudioOutputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KwsAudioOutputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void initViews() {
        playButton = (ImageView) findViewById(R.id.iv_play);
        playButton.setOnClickListener(playClickListener);
        timeText = (TextView) findViewById(R.id.tv_time);
        seekBar = (MarkedSeekBar) findViewById(R.id.mSeekBar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        totalTimeText = (TextView) findViewById(R.id.tv_total);
        lyricView = findViewById(R.id.mLyricView);
        findViewById(R.id.tv_help).setOnClickListener(helpClickListener);
        prepareLayout = findViewById(R.id.ll_prepare);
        prepareWheel = findViewById(R.id.pw_prepaing);
        prepareText = findViewById(R.id.tv_prepare);
    }

    private void startPlayback() {
        loadLyric(recordData);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.kws_audio_output_view, this);
        initViews();
    }

    /**
     * Clears the old playback listener first, so a null record leaves none attached and returns
     * false. The prepared flag is not reset here.
     */
    public boolean setData(SingRecordData data, KwsKaraokeCallbacks playbackListener,
                           KwsPrepareCallbacks prepareCallbacks) {
        playbackCallbacks = null;
        if (data == null) {
            return false;
        }
        recordData = data;
        playbackCallbacks = playbackListener;
        this.prepareCallbacks = prepareCallbacks;
        return true;
    }

    /**
     * Playback is released, but prepared stays true, so the next play click builds a new playback
     * from the start.
     */
    public void stop() {
        playing = false;
        if (playback != null){
            playback.release();
            playback = null;
        }
        playButton.setImageResource(R.drawable.singedit_play_ic);
        seekBar.setProgress(0);
    }

    /**
     * Neither pause nor resume changes the playing flag or the button icon, so the next play click
     * still acts on the earlier flag.
     */
    public void pause() {
        if (playback != null){
            playback.suspendPlayback();
        }
    }

    /**
     * Needs setData to have run first. An existing task is reused or a new one made, and its
     * results arrive through prepareListener.
     */
    public void prepare() {
        if (prepared) return;
        if (recordData.musicSavePath == null) {
            prepared = true;
            return;
        }
        if (prepareTask == null){
            prepareTask = new KwsPlaybackPrepare();
        }
        prepareTask.prepare(recordData.musicFilePath, recordData.musicSavePath,
                recordData.recordSavePath, recordData.startTime,
                recordData.recordDuration, prepareListener);
    }

    public void resume() {
        if (playback != null) {
            playback.resumePlayback();
        }
    }

    /**
     * Reached from startPlayback on the first play. A null lyric path is replaced with an empty
     * string on the record itself, and the lyrics start at the record's start time.
     */
    public void loadLyric(SingRecordData data) {
        if (data == null) {
            return;
        }
        lyricView = (LyricView) findViewById(R.id.mLyricView);
        if (data.musicLyricPath == null)
            data.musicLyricPath = "";
        lyricView.loadLyric(new File(data.musicLyricPath));
        lyricView.scrollToTime(data.startTime);
    }

    /**
     * Null before the first play and after finish or stop.
     */
    public AudioEffectTarget getInterfaces() {
        return playback;
    }
}
