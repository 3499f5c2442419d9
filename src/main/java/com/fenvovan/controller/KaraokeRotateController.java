package com.fenvovan.controller;

import android.app.Activity;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.model.TrackInfo;
import com.fenvovan.util.ToastUtil;

public class KaraokeRotateController extends PopupMediaController {

    public int seekPosition;
    private boolean seekRequested;
    private boolean seekIssued;
    private boolean playbackStarted;

    private View rotateView;
    private View indicatorView;
    private b.e.a.j rotateAnimator;

    public KaraokeRotateController(Activity activity, View anchor) {
        super(activity, anchor);
    }

    private void disableUnsupportedControls() {
        if (null == mediaControl || !seekRequested || !playbackStarted) {
            return;
        }
        if (mediaControl.getCurrentPosition() >= seekPosition
                && !playerState.isLoading()) {
            if (seekIssued) {
                seekRequested = false;
                playbackStarted = false;
                seekIssued = false;
            }
            return;
        }
        if (!playerState.isReady()
                && !playerState.isLoading()) {
            mediaControl.seekTo(seekPosition);
            seekIssued = true;
        }
    }

    @Override
    protected int updateProgress(boolean checkTime) {
        if (mediaControl != null && mediaControl.isPlaying()) {
            disableUnsupportedControls();
        }
        return super.updateProgress(checkTime);
    }

    @Override
    public boolean canPlay(TrackInfo track, boolean playNow) {
        rotateAnimator.c();
        if (indicatorView != null) {
            indicatorView.setVisibility(View.GONE);
        }
        return super.canPlay(track, playNow);
    }

    public void bindRotateView(View rotateView) {
        this.rotateView = rotateView;
        rotateAnimator = b.e.a.j.a(rotateView, "rotation", new float[]{360f});
        rotateAnimator.a_5(5000L);
        rotateAnimator.a(-1);
        rotateAnimator.a(new IdentityInterpolator(KaraokeRotateController.this));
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
        playbackStarted = true;
        indicatorView.setVisibility(indicatorView.VISIBLE);
        super.onTrackSelected(trackInfo);
    }

    @Override
    public void onBuffering(TrackInfo item) {
        super.onBuffering(item);
        rotateAnimator.cancel();
        indicatorView.setVisibility(indicatorView.VISIBLE);
    }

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
