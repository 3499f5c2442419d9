/*
 * Adds two things to the popup media controller: a view that spins while a track plays, and a
 * deferred seek. bindRotateView must run before canPlay, onBuffering or onPaused, since those use
 * the animator. setIndicatorView must run before onTrackSelected, onBuffering or onError, which
 * use the indicator without a check. requestSeek stores a target that progress ticks apply later,
 * through the flags seekRequested, playbackStarted and seekIssued. The indicator is shown on
 * selection and buffering, and hidden on play or error.
 */
package com.fenvovan.controller;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.model.TrackInfo;
import com.fenvovan.util.ToastUtil;

public class KaraokeRotateController extends PopupMediaController {

    /**
     * The target position, set by requestSeek and compared with playerControl's current position.
     */
    public int seekPosition;
    private boolean seekRequested;
    private boolean seekIssued;
    private boolean playbackStarted;

    private View rotateView;
    private View indicatorView;
    private ObjectAnimator rotateAnimator;

    public KaraokeRotateController(Activity activity, View anchor) {
        super(activity, anchor);
    }

    /**
     * Returns at once unless a seek was requested and onTrackSelected has marked playback as
     * started. Once the position reaches the target and the player is not buffering, the flags are
     * cleared, but only if a seek was issued. For example, with a target of 30000 and the position
     * already at 31000 with no seek issued, the request stays pending. Otherwise, if the player is
     * not ready and not buffering, seekTo is issued and recorded.
     */
    private void disableUnsupportedControls() {
        if (null == playerControl || !seekRequested || !playbackStarted) {
            return;
        }
        if (playerControl.getCurrentPosition() >= seekPosition
                && !player.isBuffering()) {
            if (seekIssued) {
                seekRequested = false;
                playbackStarted = false;
                seekIssued = false;
            }
            return;
        }
        if (!isReady()
                && !player.isBuffering()) {
            playerControl.seekTo(seekPosition);
            seekIssued = true;
        }
    }

    @Override
    protected int updateProgress(boolean checkTime) {
        // The deferred seek is checked only on progress ticks while playing.
        if (playerControl != null && playerControl.isPlaying()) {
            disableUnsupportedControls();
        }
        return super.updateProgress(checkTime);
    }

    @Override
    public boolean canPlay(TrackInfo track, boolean playNow) {
        // Each play restarts the spin and hides the indicator before the base check runs.
        rotateAnimator.start();
        if (indicatorView != null) {
            indicatorView.setVisibility(View.GONE);
        }
        return super.canPlay(track, playNow);
    }

    public void bindRotateView(View rotateView) {
        this.rotateView = rotateView;
        // With one value, the animator turns from the view's current rotation to 360 degrees every
        // 5 s and repeats without end.
        rotateAnimator = ObjectAnimator.ofFloat(rotateView, "rotation", new float[]{360f});
        rotateAnimator.setDuration(5000L);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new IdentityInterpolator(KaraokeRotateController.this));
    }

    public void setIndicatorView(View view) {
        indicatorView = view;
    }

    @Override
    public boolean canShowControls() {
        return true;
    }

    @Override
    public void onStopped(TrackInfo item) {
        super.onStopped(item);
    }

    @Override
    public void onTrackSelected(TrackInfo trackInfo) {
        // This flag is what lets updateProgress apply a pending seek.
        playbackStarted = true;
        indicatorView.setVisibility(indicatorView.VISIBLE);
        super.onTrackSelected(trackInfo);
    }

    @Override
    public void onBuffering(TrackInfo item) {
        super.onBuffering(item);
        // Buffering stops the spin; the next canPlay starts it again.
        rotateAnimator.cancel();
        indicatorView.setVisibility(indicatorView.VISIBLE);
    }

    /**
     * Only records the target. The seek happens on a later progress tick, once a track has been
     * selected.
     */
    public void requestSeek(int targetPosition) {
        seekPosition = targetPosition;
        seekRequested = true;
    }

    @Override
    public void onPaused(TrackInfo item, boolean userAction) {
        super.onPaused(item, userAction);
        rotateAnimator.cancel();
    }

    @Override
    public void onError(TrackInfo item) {
        ToastUtil.showShort(R.string.get_song_failed);
        indicatorView.setVisibility(View.GONE);
        super.onError(item);
    }
}
