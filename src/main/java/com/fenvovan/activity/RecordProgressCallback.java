/*
 * Turns playback progress into milliseconds for the edit screen, and resets the player once the
 * recording's full duration is reached.
 */
package com.fenvovan.activity;

import com.fenvovan.widget.PairConsumer;

class RecordProgressCallback implements PairConsumer<Integer,Integer> {
	final FragmentEditActivity activity;

	RecordProgressCallback(FragmentEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void accept(Integer totalSize, Integer readSize) {
		// Only totalSize is used: at 44100 Hz, 88200 gives 88200 × 1000 / 44100 / 2 = 1000 ms.
		float rec = totalSize * 1000.0f / this.activity.recordData.recordSampleRate / 2.0f;
		int time = (int)(rec / 1);
		this.activity.updateProgress(time, !this.activity.isSaving, !this.activity.isSaving, true);
		// recordDuration is in seconds, so time is divided by 1000 before comparing; 120000 ms
		// against a 120-second recording resets.
		if (time / 1000 >= this.activity.recordData.recordDuration) {
			this.activity.resetPlayer();
		}
	}
}
