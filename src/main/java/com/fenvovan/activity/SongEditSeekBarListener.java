/*
 * Seek-bar listener for the song edit screen. While the user drags, it stores the bar position in
 * recordedOffset and previews the matching time. isSaving stays true for the whole drag, and on
 * release the activity seeks to that position and recordedOffset is reset to -1.
 */
package com.fenvovan.activity;

import android.widget.SeekBar;

import com.utils.AppLog;

class SongEditSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final SongEditActivity activity;

	SongEditSeekBarListener(SongEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			activity.recordedOffset = progress;
			//对应实际的进度时间
			int recordTime = (int) (((float) activity.recordedOffset / 100) * activity.recordData.recordDuration);

			activity.updateProgressUi(recordTime * 1000, true, false, false);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		activity.isSaving = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		AppLog.error("OnSeekBarChangeListener", "onStopTrackingTouch:" + activity.recordedOffset);
		activity.isSaving = false;
		// recordedOffset is -1 unless a user change happened during this drag, so a tap with no
		// movement does not seek.
		if (activity.recordedOffset > -1) {
			activity.onSeekProgress(activity.recordedOffset);
		}
		activity.recordedOffset = -1;
	}
}
