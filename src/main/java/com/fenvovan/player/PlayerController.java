/*
 * Keeps a playback control bar in step with the application's shared player. bindViews finds the
 * pause button, seek bar, time labels and surface view under a root view, and bindPlayer hands in
 * the player control and the surface from the account model's player listener. A Handler retries
 * binding every second while no listener exists (message 1). While the playing flag is set, it
 * also refreshes progress every 100 ms (message 2). Playback callbacks reset or refresh the views,
 * and clicks end in updatePlayState, directly or through showWithTimeout.
 */
package com.fenvovan.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.audio.PlaybackListener;
import com.fenvovan.audio.PlayerEngine;
import com.fenvovan.component.SurfaceCompatView;
import com.fenvovan.controller.EventBusHolder;
import com.fenvovan.model.TrackInfo;
import com.fenvovan.util.DurationFormatter;
import com.utils.AppLog;

public class PlayerController extends EventBusHolder implements PlaybackListener, SurfaceCompatView.SurfaceListener {
  private static final String TAG = "h";

  private ImageButton prevButton;
  private ImageButton nextButton;
  private View pauseButton;

  private ImageButton rewindButton;
  private ImageButton forwardButton;

  protected Context context;

  private ProgressBar progressBar;

  protected PlayerEngine player;
  protected MediaController.MediaPlayerControl playerControl;

  TextView currentTimeView;

  /**
   * Set while the user drags the seek bar; updateProgress bails out then, and the pending refresh
   * is removed so the thumb is not moved under the finger.
   */
  boolean seeking;

  /**
   * A local flag, not a live query: updatePlayState, startPlayer, canPlay and updateProgress set
   * it, and only resetState clears it; the 100 ms loop runs only while it is true.
   */
  public boolean playing;

  protected SurfaceCompatView surfaceView;
  private boolean focusRequested = true;
  private View anchorView;
  private TextView timeView;

  protected boolean stateReady;
  /**
   * Whole seconds from the last refresh that read the player, truncated; resetState zeroes both.
   */
  protected int durationSeconds;
  protected int positionSeconds;

  // 1: retry binding the player, 2: refresh the progress
  Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          bindPlayer();
          break;

        // Refresh loop: one update, then a repost after 100 ms only while a control is bound and
        // playing is true, so clearing either, or removeMessages(2), ends it.
        case 2:
          PlayerController.this.refreshProgress();

          final MediaController.MediaPlayerControl playerControl = PlayerController.this.playerControl;
          if (playerControl == null || !playing) {
            return;
          }

          // A new message is obtained because the delivered one is recycled once handleMessage
          // returns.
          msg = obtainMessage(2);
          msg.setTarget(this);
          sendMessageDelayed(msg, 100);
          break;
      }
    }
  };

  private View.OnClickListener pauseClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      togglePlayback();
      showWithTimeout();
    }
  };

  private View.OnClickListener onNextClickListener;

  private View.OnClickListener onPrevClickListener;

  /**
   * The bar's range is 0..1000 (set in bindViews), so progress is thousandths of the duration.
   */
  private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
      seeking = true;
      handler.removeMessages(2);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
      seeking = false;
      PlayerController.this.handler.sendEmptyMessage(2);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
      if (!fromuser) {
        // We're not interested in programmatically generated changes to
        // the progress bar's position.
        return;
      }

      // User drags change the position only while paused; during playback the drag is ignored
      // here.
      if (playerControl == null || playerControl.isPlaying()) {
        return;
      }

      // Duration 200 s and progress 250 give 200*1000*250/1000 = 50000 ms; duration is cached in
      // whole seconds, so the target can be up to a second short.
      long newposition = (durationSeconds * 1000L * progress) / 1000L;
      PlayerListener listener = AppApplication.getInstance().getAccountModel().getPlayerListener();
      // The seek is issued only in listener playback state 4, but the time label below still shows
      // the target.
      if (listener != null && listener.getPlaybackState() == 4) {
        AppLog.error(TAG, "onProgressChanged newposition:" + newposition);
        playerControl.seekTo((int) newposition);
      }
      if (currentTimeView != null) {
        currentTimeView.setText(DurationFormatter.formatMillis((int) newposition));
      }
    }

  };

  /**
   * bindViews attaches the pause click listener only when this returns true.
   */
  public boolean canShowControls() {
    return true;
  }

  /**
   * 快退
   */
  private View.OnClickListener rewindClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // Seeks 5000 ms back, then re-runs showWithTimeout.
      int pos = playerControl.getCurrentPosition();
      pos -= 5000; // milliseconds
      playerControl.seekTo(pos);

      showWithTimeout();
    }
  };

  /**
   * 快进
   */
  private View.OnClickListener forwardClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      // Seeks 15000 ms ahead, then re-runs showWithTimeout.
      int pos = playerControl.getCurrentPosition();
      pos += 15000; // milliseconds
      playerControl.seekTo(pos);

      showWithTimeout();
    }
  };

  /**
   * bindPlayer runs here before any view is bound, so no surface is passed yet; bindViews calls it
   * again after finding the surface view, and resetState then clears the fresh views.
   */
  public PlayerController(Context context, View rootView) {
    this.context = context;
    player = AppApplication.getInstance().getAccountModel().getPlayerEngine();
    AppApplication.getInstance().getAccountModel().addListener(this);

    bindPlayer();

    setAnchorView(rootView);
    resetState();
    showWithTimeout();
  }

  /**
   * Paused look: getPauseIconResource on an ImageButton, unchecked on a CheckBox; other view types
   * are left alone.
   */
  private void resetPlayButton() {
    View view = pauseButton;
    if (view == null) return;
    if (view instanceof ImageButton) {
      ((ImageButton) view).setImageResource(getPauseIconResource());
    } else if (view instanceof CheckBox) {
      ((CheckBox) view).setChecked(false);
    }
  }

  private void disableUnsupportedControls() {
    try {
      if (pauseButton != null && !playerControl.canPause()) {
        pauseButton.setEnabled(false);
      }
      if (rewindButton != null && !playerControl.canSeekBackward()) {
        rewindButton.setEnabled(false);
      }
      if (forwardButton != null && !playerControl.canSeekForward()) {
        forwardButton.setEnabled(false);
      }
    } catch (IncompatibleClassChangeError ex) {
      // Older MediaPlayerControl implementations may lack the canPause/canSeek methods.
    }
  }


  /**
   * Each button is enabled only when its click listener is non-null.
   */
  private void bindNavigationButtons() {
    if (prevButton != null) {
      prevButton.setOnClickListener(onPrevClickListener);
      prevButton.setEnabled(onPrevClickListener != null);
    }

    if (nextButton != null) {
      nextButton.setOnClickListener(onNextClickListener);
      nextButton.setEnabled(onNextClickListener != null);
    }
  }

  /**
   * When the control is playing, it sets the playing look and flag and restarts the refresh loop,
   * removing any pending refresh first so only one loop runs. Otherwise it only resets the button
   * and leaves the flag as it is.
   */
  private void updatePlayState() {
    if (pauseButton == null || playerControl == null) return;

    if (playerControl.isPlaying()) {
      if (pauseButton instanceof ImageButton) {
        ((ImageButton) pauseButton).setImageResource(getPlayIconResource());
      } else if (pauseButton instanceof CheckBox) {
        ((CheckBox) pauseButton).setChecked(true);
      }
      playing = true;
      handler.removeMessages(2);
      handler.sendEmptyMessage(2);
    } else {
      resetPlayButton();
    }
  }

  protected int getPauseIconResource() {
    throw null;
  }

  protected int getPlayIconResource() {
    throw null;
  }

  public int getDurationSeconds() {
    return durationSeconds;
  }

  public int getPositionSeconds() {
    return positionSeconds;
  }

  public boolean isReady() {
    return stateReady;
  }

  public boolean isPlaying() {
    return playing;
  }

  public void pausePlayback() {
    if(playerControl == null) return;

    playerControl.pause();
    updatePlayState();
  }

  /**
   * Goes through the engine, not the control, and sets playing even without an engine; it does not
   * start the refresh loop.
   */
  public void startPlayer() {
    if(player != null){
      player.play();
    }

    playing = true;
  }

  /**
   * Clearing playing also ends the refresh loop at its next tick.
   */
  public void resetState() {
    resetPlayButton();
    if (currentTimeView != null) {
      currentTimeView.setText("00:00");
    }

    setProgressValues(0, 0);

    playing = false;
    stateReady = false;
    durationSeconds = 0;
    positionSeconds = 0;
  }

  public void resumePlayback() {
    if(playerControl == null) return;
    
    playerControl.start();
    updatePlayState();
  }


  /**
   * Without a listener, it schedules message 1 one second later, removing any earlier retry so at
   * most one is pending; retries repeat until a listener appears.
   */
  public void bindPlayer() {
    PlayerListener listener = AppApplication.getInstance().getAccountModel().getPlayerListener();
    if(listener != null){
      this.setMediaPlayer(listener.getPlayerControl());
      if (surfaceView != null) {
        listener.setSurface(surfaceView.getSurface());
      }
    }else{
      handler.removeMessages(1);
      handler.sendEmptyMessageDelayed(1, 1000);
    }
  }


  protected int refreshProgress() {
    return updateProgress(false);
  }

  /**
   * Returns the position in ms, or 0 when nothing was read. Without force, a missing control, a
   * drag or a cleared flag returns 0 while playing is set. Otherwise the engine decides: if it is
   * playing, the flag is restored and onPlaybackReset runs; if it is buffering, the button is
   * reset; both go on to read the position.
   */
  protected int updateProgress(boolean force) {
    final MediaController.MediaPlayerControl player = this.playerControl;

    if (player == null || seeking || !playing) {
      if(!force) {
        if (playing) {
          return 0;
        } else if (this.player == null) {
          return 0;
        } else if (this.player.isPlaying()) {
          playing = true;
          onPlaybackReset();
        } else if (this.player.isBuffering()) {
          resetPlayButton();
        } else {
          return 0;
        }
      }
    }

    int position, duration;
    
    if(progressBar != null && player != null){
      
      position = player.getCurrentPosition();
      duration = player.getDuration();

      // A progress bar tagged Boolean.FALSE is held at zero, and the labels and cached seconds are
      // not updated.
      Object tag = progressBar.getTag();
      if (tag != null && tag instanceof Boolean && !((Boolean) tag)) {
        setProgressValues(0, 0);
        return position;
      }
      
      if (progressBar != null) {
        long pos = 0;
        if (duration > 0) {
          // For example, 30000 ms of 120000 ms gives 250, and a zero duration leaves 0; buffer
          // percent times 10 uses the same scale, so 40 becomes 400.
          pos = 1000L * position / duration;
        }
        setProgressValues((int) pos, this.playerControl.getBufferPercentage() * 10);
      }

      if (timeView != null) {
        timeView.setText(DurationFormatter.formatMillis(duration));
      }
      if (currentTimeView != null) {
        currentTimeView.setText(DurationFormatter.formatMillis(position));
      }

      onProgressUpdate(position);

      // Truncated: 59999 ms becomes 59 s.
      positionSeconds = position / 1000;
      durationSeconds = duration / 1000;

      return position;
    }

    return 0;

  }

  /**
   * Subclass hook, called on each refresh that reads the player, with the position in ms.
   */
  protected void onProgressUpdate(int position) {

  }

  public void showWithTimeout() {
    onVisibilityChanged(3000);
  }

  /**
   * The engine is stopped and the listener released only when a listener exists; both messages are
   * cancelled either way.
   */
  public void stopPlayback() {
    PlayerListener listener = AppApplication.getInstance().getAccountModel().getPlayerListener();
    if (listener != null) {
      AppApplication.getInstance().getAccountModel().getPlayerEngine().stop();
      listener.release();
    }

    handler.removeMessages(2);
    handler.removeMessages(1);
  }

  public void onAttached() {
    AppLog.debug(TAG, "attach");
    bindPlayer();
  }

  /**
   * While buffering or in listener state 2, it flips playWhenReady; while playing, it pauses.
   * Otherwise, state 4 starts the control, state 5 restarts from 0, and any other state or no
   * listener calls the engine's play.
   */
  public void togglePlayback() {
    if(playerControl == null) return;

    AppLog.error(TAG, "isBuffering::" + player.isBuffering() + ",isPlaying::" + player.isPlaying());

    PlayerListener listener = AppApplication.getInstance().getAccountModel().getPlayerListener();
    if (player.isBuffering() || (listener != null && listener.getPlaybackState() == 2)) {
      if(listener != null){
        listener.setPlayWhenReady(!listener.getPlayWhenReady());
      }
    } else if (player.isPlaying()) {
      playerControl.pause();
    } else {
      if (listener != null) {
        AppLog.error(TAG, "player.getPlaybackState()" + listener.getPlaybackState());
        if (listener.getPlaybackState() == 4) {
          playerControl.start();
        } else if (listener.getPlaybackState() == 5) {
          // start again from the beginning
          listener.seekTo(0L);
          listener.setPlayWhenReady(true);
        } else {
          player.play();
        }
      }else{
        player.play();
      }
    }

    updatePlayState();
  }

  @Override
  public boolean canPlay(TrackInfo trackInfo, boolean playWhenReady) {
    PlayerListener listener = AppApplication.getInstance().getAccountModel().getPlayerListener();
    if(listener != null && listener.getPlayWhenReady()) {
      playing = true;
      stateReady = false;
      if (pauseButton instanceof ImageButton) {
        ((ImageButton) pauseButton).setImageResource(getPlayIconResource());
      } else if (pauseButton instanceof CheckBox) {
        ((CheckBox) pauseButton).setChecked(true);
      }
      updatePlayState();
    }
    return true;
  }

  /**
   * The only place this object leaves the account model's listener list.
   */
  public void onDetached() {
    AppApplication.getInstance().getAccountModel().removeListener(this);

    handler.removeMessages(2);
    handler.removeMessages(1);
  }

  /**
   * bindPlayer calls this with the listener's control, replacing any control set earlier.
   */
  public void setMediaPlayer(MediaController.MediaPlayerControl player) {
    playerControl = player;
    showWithTimeout();
    updatePlayState();
  }


  /**
   * Can run again with a new root: the old button and bar are reset and the old surface view loses
   * this listener before the fields are replaced.
   */
  protected void bindViews(View root) {
    context.getResources();

    if (pauseButton != null) {
      resetPlayButton();
    }

    pauseButton = root.findViewById(R.id.pause);
    if (pauseButton != null) {
      pauseButton.requestFocus();
      if (canShowControls()) {
        pauseButton.setOnClickListener(pauseClickListener);
      }
    }

    if (progressBar != null) {
      setProgressValues(0, 0);
    }

    progressBar = (ProgressBar) root.findViewById(R.id.mediacontroller_progress);
    if (progressBar != null) {
      if (progressBar instanceof SeekBar) {
        SeekBar seeker = (SeekBar) progressBar;
        seeker.setOnSeekBarChangeListener(seekBarListener);
      }
      progressBar.setMax(1000);
    }

    if (surfaceView != null) {
      surfaceView.setListener(null);
    }

    surfaceView = (SurfaceCompatView) root.findViewById(R.id.surface_view);
    if (surfaceView != null) {
      surfaceView.setListener(this);
    }
    AppLog.debug(TAG, "mSurfaceView:" + surfaceView + ",r:" + root);

    timeView = (TextView) root.findViewById(R.id.time);
    currentTimeView = (TextView) root.findViewById(R.id.time_current);

    bindNavigationButtons();

    bindPlayer();
  }

  public void setAnchorView(View view) {
    anchorView = view;
    bindViews(view);
  }

  /**
   * The focus and disable block runs only while focusRequested is false, then sets it;
   * updatePlayState and an immediate refresh run on every call.
   */
  public void onVisibilityChanged(int visibility) {
    if (!focusRequested && anchorView != null) {
      refreshProgress();

      if (pauseButton != null) {
        pauseButton.requestFocus();
      }

      disableUnsupportedControls();

      focusRequested = true;
    }
    updatePlayState();
    handler.sendEmptyMessage(2);
  }


  @Override
  public void onStopped(TrackInfo trackInfo) {
    resetState();
  }

  @Override
  public void onBuffering(TrackInfo trackInfo) {

  }

  /**
   * Hook run when updateProgress finds the engine playing while the playing flag was clear.
   */
  protected void onPlaybackReset() {

  }

  @Override
  public void onTrackSelected(TrackInfo info) {
    resetState();
    bindPlayer();
  }

  @Override
  public void onSurfaceAvailable(Surface surface, int width, int height) {
    AppLog.error(TAG, "onSurfaceTextureAvailable");
    bindPlayer();
  }

  /**
   * Clears the listener's surface only if it is the one being released, so a newer surface is
   * kept.
   */
  @Override
  public void onSurfaceReleased(Surface surface) {
    PlayerListener listener = AppApplication.getInstance().getAccountModel().getPlayerListener();
    if (listener != null) {
      AppLog.error(TAG, "onSurfaceTextureDestroyed 1");
      Surface textureSurface = listener.getSurface();
      if (textureSurface != null && textureSurface == surface) {
        listener.clearSurface();
      }
    }
  }

  /**
   * Only the refresh loop stops; views and flags keep their values.
   */
  @Override
  public void onError(TrackInfo trackInfo) {
    handler.removeMessages(2);
  }

  @Override
  public void onPreparing(TrackInfo trackInfo) {
    resetState();
    bindPlayer();
  }

  @Override
  public void onPaused(TrackInfo trackInfo, boolean ready) {
    // Only a ready pause updates the button; otherwise the flag is just recorded.
    stateReady = ready;
    if(ready){
      updatePlayState();
    }
  }

  /**
   * Both values use the bar's 0..1000 scale; nothing happens before a bar is bound.
   */
  protected void setProgressValues(int current, int secondary) {
    if (progressBar != null) {
      progressBar.setProgress(current);
      progressBar.setSecondaryProgress(secondary);
    }
  }
}
