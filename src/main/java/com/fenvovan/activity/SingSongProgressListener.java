/*
 * Progress callback for SingSongActivity that does nothing while isRecordStarted is true.
 * Otherwise it moves the shown position, calls stopRecording(3) at endTimeMs when bit 4 of
 * recordModel is set, and hides the skip-prelude buttons near the prelude's end.
 */
package com.fenvovan.activity;

import android.view.View;

import com.obtalin.audio.AudioMixer;

class SingSongProgressListener implements AudioMixer.ProgressListener {
	final SingSongActivity activity;

	SingSongProgressListener(SingSongActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgress(int progress, int total) {
		if (activity.isRecordStarted) {
			return;
		}
		// For example, a progress of 12000 with a startTimeMs of 3000 gives a position of 15000.
		int pos = progress + activity.startTimeMs;
		activity.updateProgress(pos);
		// 到结束点即结束录音
		if ((activity.recordData.recordModel & 4) > 0) {
			if (pos >= activity.endTimeMs) {
				activity.stopRecording(3);
			}
		}
		if (activity.elapsedTicks == 0) {
			int secs = activity.lyricView.getPreludeSeconds();
			// With a 10 s prelude, the buttons hide once pos/1000 exceeds 8, that is from 9000
			// onward.
			if (pos / 1000 > secs - 2) {
				activity.skipPreludeButton.setVisibility(View.GONE);
				activity.skipPrelude2Button.setVisibility(View.GONE);
			}
		}
	}
}
