/*
 * Drives the full music player view for one song summary: time text, play/pause icon, title,
 * loading bar and a one-line lyric view. Player callbacks (preparing, buffering, playing, paused,
 * error) are turned into loading-bar and icon changes, and progress updates scroll the lyric.
 * Lyrics come from a local file found through MusicStorage or from a download queued on
 * TaskManager with an LrcDownloadCallback. When a new track is selected, the summary is replaced,
 * lyrics reload and an event carrying the song is posted. The source type is read once from the
 * launching intent.
 */
package com.fenvovan.controller;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.api.MusicStorage;
import com.fenvovan.event.EventMessage;
import com.fenvovan.model.SongSummary;
import com.fenvovan.model.TrackInfo;
import com.fenvovan.player.PlayController;
import com.fenvovan.player.PlayerController;
import com.fenvovan.player.PlayerListener;
import com.fenvovan.songlyric.LyricOnelineView;
import com.fenvovan.task.HttpFileDownloadTask;
import com.fenvovan.util.AnalyticsTracker;
import com.fenvovan.util.SongListHelper;
import com.utils.AppLog;
import app.task.TaskManager;

import de.greenrobot.event.EventBus;

import java.io.File;

public class PlayMusicController extends PlayerController implements PlayController {
    private SongSummary summary;
    private TextView timeText;
    private ImageView playPauseIcon;
    private TextView titleText;
    private ProgressBar loadingBar;
    LyricOnelineView lyricView;
    /**
     * lyricReady means a lyric file was found on disk at load time; lyricShown means it has been
     * handed to the lyric view for the current song. loadLyric resets both.
     */
    boolean lyricReady, lyricShown;
    static final String TAG2 = "La";
    private String lyricPath;
    private HttpFileDownloadTask lyricTask;
    // where the user opened the work from, as the activity's intent tells it
    private final int sourceType;


    /**
     * When isPlaying is true, the view mirrors the shared player listener's current state, and
     * that listener is then assumed to be non-null.
     */
    public PlayMusicController(Activity activity, SongSummary s, boolean isPlaying) {
        super(activity, activity.findViewById(R.id.player_layout));
        summary = s;
        AppLog.debug(TAG2,"PlayMusicController::" + activity);
        context = activity;
        sourceType = SongListHelper.getFromType(activity.getIntent());
        if (isPlaying) {
            PlayerListener player = AppApplication.getInstance().getAccountModel().getPlayerListener();
            if (player.isPlaying()) {
                playing = true;
                showPlaying();
                // Playback state 3 keeps the loading bar visible even while playing.
                if(AppApplication.getInstance().getAccountModel().getPlayerListener().getPlaybackState() == 3 ){
                    loadingBar.setVisibility(View.VISIBLE);
                }
            } else {
                // If the player is not actually playing, the paused icon is shown and progress is
                // refreshed once.
                loadingBar.setVisibility(View.GONE);
                playPauseIcon.setImageResource(getPauseIconResource());
                updateProgress(true);
            }
        } else {
            loadingBar.setVisibility(View.GONE);
        }
        loadLyric();
    }

    private void loadLyric() {
        String lyricUrl = summary.lyric;
        AppLog.debug(TAG2,"lyricUrl:" + lyricUrl);
        lyricReady = false;
        lyricShown = false;
        // Any pending download for the previous song is cancelled before a new one can start.
        if (lyricTask != null) {
            lyricTask.cancel();
            lyricTask = null;
        }
        // Lyrics need a positive melodyId and a lyric URL that is neither empty nor the text
        // "null"; otherwise the view is hidden.
        if   (summary.melodyId>0 && lyricUrl != null && lyricUrl.length() > 0 && !lyricUrl.equals("null")){
            lyricView.setVisibility(View.VISIBLE);
            // A blank local path skips lyric loading but leaves the lyric view visible.
            lyricPath = MusicStorage.getDefaultInstance().getPlayMusicPathOrCreate(lyricUrl);
            if (lyricPath != null && lyricPath.length()>0 && lyricPath.trim().length() > 0) {
                File lyricFile = new File(lyricPath);
                if (lyricFile.exists()) {
                    lyricView.setLyricFile(lyricFile);
                    lyricView.setShadowLayer(4, 0, 0, Color.BLACK);
                    lyricReady = true;
                } else {
                    // The file is missing, so a download to that path is queued; lyricReady stays
                    // false here.
                    lyricTask = new HttpFileDownloadTask(lyricUrl, lyricPath, true, (int) summary.id);
                    lyricTask.setCallback(new LrcDownloadCallback(this));
                    TaskManager.getInstance().addTask(lyricTask);
                }
            }
        } else{
            lyricView.setVisibility(View.INVISIBLE);
            AppLog.debug(TAG2,"lyricUrl INVISIBLE,id:" + summary.melodyId + ",lyricUrl:" + lyricUrl);
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
        // context is cleared here, and setAnchorView casts it to Activity, so setAnchorView must
        // not run after detaching.
        context = null;
        if (lyricTask != null) {
            lyricTask.cancel();
        }
    }

    @Override
    public void onPreparing(TrackInfo track) {
        super.onPreparing(track);
        log("onTrackPrepare");
        loadingBar.setVisibility(View.VISIBLE);
        // Preparing counts as not playing and shows the loading bar.
        playing = false;
        showPreparing();
    }

    @Override
    protected void onPlaybackReset() {
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void resetState() {
        super.resetState();
        // A reset shows the paused icon and a zero clock.
        playPauseIcon.setImageResource(getPauseIconResource());
        timeText.setText("00:00");
    }

    public void disableUnsupportedControls() {
        if (surfaceView != null)
            surfaceView.setVisibility(View.GONE);
    }

    public void bindNavigationButtons() {
        // Only hides the loading bar if it is showing; no buttons are bound here.
        if (loadingBar.getVisibility() == View.VISIBLE) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    public void updatePlayState() {
        loadingBar.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected int getPlayIconResource() {
    	// While playing, the button shows the pause drawable; getPauseIconResource returns the
    	// play drawable for the paused state.
    	return  R.drawable.pause_btn_bg;
    }
    
    protected void showPlaying(){
        playPauseIcon.setImageResource(getPlayIconResource());
        loadingBar.setVisibility(View.GONE);
        // Loads the lyric file at most once per song, even when the file was not found on disk.
        if (!lyricShown && lyricPath != null) {
            long time = System.currentTimeMillis();
            lyricView.setLyricFile(new File(lyricPath));
            lyricShown = true;
            AppLog.debug(TAG2, "name:" + lyricShown + "," + lyricPath + "|,time:" + (System.currentTimeMillis() - time));
        }
    }
    
    @Override
    protected int getPauseIconResource() {
    	return R.drawable.play_btn_bg;
    }
    
    protected void showPreparing(){
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(TrackInfo track) {
        super.onError(track);
        AnalyticsTracker.getInstance().reportDefault();
        log("onTrackStreamError");
    }

    public void setSummary(SongSummary summary) {
        this.summary = summary;
        loadLyric();
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        bindViews((Activity) context);
    }


    protected void bindViews(Activity activity) {
        timeText = (TextView) activity.findViewById(R.id.time);
        playPauseIcon = (ImageView) activity.findViewById(R.id.pause);
        loadingBar = (ProgressBar) activity.findViewById(R.id.work_loading_pb);
        titleText = (TextView) activity.findViewById(R.id.work_title_tv);
        lyricView = (LyricOnelineView) activity.findViewById(R.id.mLrcView);
    }


    @Override
    public void onBuffering(TrackInfo track) {
        super.onBuffering(track);
        updatePlayState();
        log("Buffering");
    }

    @Override
    public void onStopped(TrackInfo track) {
        super.onStopped(track);
        log("onStop");
    }

    @Override
    public boolean canPlay(TrackInfo track, boolean done) {
        PlayerListener player = AppApplication.getInstance().getAccountModel().getPlayerListener();
        if(player != null && player.isPlaying()) {
            // States 3 and 2 keep the loading bar; any other state hides it.
            if (player.getPlaybackState() != 3 &&
                player.getPlaybackState() != 2) {
                bindNavigationButtons();
            }
            playing = true;
            log("onTrackStart");
            return super.canPlay(track, done);
        }else{
            // If the shared player is not playing, returns true without consulting the base class.
            return true;
        }
    }

    @Override
    public void onTrackSelected(TrackInfo track) {
        final SongSummary songSummary = track.getSongSummary();
        titleText.setText(songSummary.name);
        // setSummary reloads lyrics for the new song before the event is posted and the base class
        // is notified.
        summary =songSummary;
        setSummary(songSummary);
        EventBus.getDefault().post(new EventMessage(1051,songSummary));
        super.onTrackSelected(track);
        log("onTrackChanged");
    }

    @Override
    protected void onProgressUpdate(final int currentPos){
        // Lyrics move only when ready, and the file is set on the first update. The time passed is
        // the player position plus the song's lyricOffset; for example, 12000 with an offset of
        // -500 gives 11500.
        if (lyricReady) {
            if (!lyricShown) {
                lyricView.setLyricFile(new File(lyricPath));
                AppLog.debug(TAG2, "updateUI dataInit:");
                lyricShown = true;
            }
            lyricView.updateTime(currentPos + summary.lyricOffset, true);
        }
    }

    @Override
    public int getSourceType() {
        // getSourceType and getCommentSource both report the intent's source type.
        return sourceType;
    }

    @Override
    public int getCommentSource() {
        return sourceType;
    }

    private void log(String msg){
        AppLog.debug(TAG2, msg);
    }

    @Override
    public void onPaused(TrackInfo track, boolean done) {
        super.onPaused(track, done);
        // Pausing hides the loading bar through bindNavigationButtons.
        bindNavigationButtons();
        log("OnPause");
    }

}
