/*
 * Plays a list row inline, with no on-screen controls, and reports the end of each track to an
 * OnPlayEndListener. setCallback records the row as pending, and onPreparing copies it into
 * playPosition, so the row reported is the one whose track was prepared. The finished flag is
 * cleared by canPlay and set by every onStopped, so a track reports at most once. onDetached drops
 * the callback.
 */
package com.fenvovan.controller;

import android.app.Activity;
import android.view.View;

import com.fenvovan.R;
import com.fenvovan.model.TrackInfo;
import com.fenvovan.player.PlayerController;

public class PopupMediaController extends PlayerController {
	private boolean repeating;
	private boolean finished;
	private String url;
	private OnPlayEndListener callback;
	private int pendingPosition;
	private int playPosition;

	public PopupMediaController(Activity activity, View view) {
		super(activity, view);
	}

	public void setCallback(OnPlayEndListener listener, int index) {
		this.callback = listener;
		pendingPosition = index;
	}

	@Override
	public boolean canPlay(TrackInfo track, boolean done) {
		finished = false;
		return super.canPlay(track, done);
	}

	@Override
	public void onStopped(TrackInfo track) {
		if (!finished && callback != null){
			if (repeating){
				// In repeating mode, a stop counts as the end only within 50 of the duration: 2960
				// of 3000 reports, 2000 of 3000 does not. Non-repeating mode reports on the first
				// stop.
				if (playerControl.getCurrentPosition() + 50 >= playerControl.getDuration()){
					resetState();
					callback.onPlayEnd(playPosition);
				}
			}else {
				resetState();
				callback.onPlayEnd(playPosition);
			}
		}
		finished = true;
	}

	@Override
	public void onPreparing(TrackInfo track) {
		super.onPreparing(track);
		playPosition = pendingPosition;
	}

	@Override
	public void resetState() {
		super.resetState();
	}

	public String resetPlayButton() {
		return url;
	}

	/**
	 * True while a track is loaded but held: the player is ready and not playing.
	 */
	public boolean isPaused() {
		return isReady() && !isPlaying();
	}

	public void setRepeating(boolean repeating){
		this.repeating = repeating;
	}

	@Override
	public void onDetached() {
		super.onDetached();
		callback = null;
	}

	@Override
	protected int getPlayIconResource() {
		return R.drawable.feed_pause_icon;
	}

	@Override
	protected int getPauseIconResource() {
		return R.drawable.feed_play_icon;
	}

	@Override
	public boolean canShowControls() {
		return false;
	}

	public interface OnPlayEndListener{
		void onPlayEnd(int playPosition);
	}
}
