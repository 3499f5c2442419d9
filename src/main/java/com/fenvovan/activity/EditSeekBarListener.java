/*
 * Lets the user scrub through the recording: while dragging it previews the chosen position, and
 * on release it seeks there.
 */
package com.fenvovan.activity;

import android.widget.SeekBar;

import com.utils.AppLog;

class EditSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final FragmentEditActivity activity;

	EditSeekBarListener(FragmentEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// Progress is a percent of recordDuration, which is in seconds: 50 on a 120-second
			// recording gives 60, passed on as 60000 ms.
			this.activity.pendingSeek = progress;
			int duration = (int) ((((float) this.activity.pendingSeek) / 100.0f) * ((float) this.activity.recordData.recordDuration));
			this.activity.updateProgress(duration * 1000, true, false, false);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// RecordProgressCallback passes !isSaving in its updates, so those two flags are false
		// while a drag is in progress.
		this.activity.isSaving = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		AppLog.error("OnSeekBarChangeListener", "onStopTrackingTouch:" + this.activity.pendingSeek);
		this.activity.isSaving = false;
		if (this.activity.pendingSeek > -1) {
			this.activity.seekToPercent(this.activity.pendingSeek);
		}
		// -1 marks that no seek is pending, so releasing the bar without a user change causes no
		// seek.
		this.activity.pendingSeek = -1;
	}
}
