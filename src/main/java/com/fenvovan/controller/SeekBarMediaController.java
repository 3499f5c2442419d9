/*
 * Adds a second seek bar that mirrors every progress update. Its touch listener consumes all
 * touches, so the bar only displays progress and cannot be dragged. It also supplies its own play
 * and pause drawables.
 */
package com.fenvovan.controller;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

import com.fenvovan.R;
import com.fenvovan.model.SongSummary;

public class SeekBarMediaController extends PlayMusicController {
	private SeekBar progressBar2;

	public SeekBarMediaController(Activity activity, SongSummary s, boolean playing) {
		super(activity, s, playing);
		progressBar2 = (SeekBar) activity.findViewById(R.id.mediacontroller_progress2);
		// The extra bar is optional; without it, only the base progress changes.
		if (progressBar2 != null) {
			progressBar2.setOnTouchListener(new TouchConsumeListener(this));
		}
	}

	@Override
	protected void bindViews(View v) {
		super.bindViews(v);
	}

	@Override
	protected void setProgressValues(int time, int totalTime) {
		super.setProgressValues(time, totalTime);
		if (progressBar2 != null) {
			progressBar2.setProgress(time);
		}
	}
	@Override
	protected int getPlayIconResource() {
		return  R.drawable.pause_cb;
	}
	
	@Override
	protected int getPauseIconResource() {
		return R.drawable.play_cb;
	}
}
