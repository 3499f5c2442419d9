package com.obtalin.audio;

import com.fenvovan.widget.Callback;

class CurrentItemWatcher implements Callback<Long> {

	final AudioRecorder audioRecorder;

	CurrentItemWatcher(AudioRecorder audioRecorder) {
		this.audioRecorder = audioRecorder;
	}

	@Override
	public void accept(Long id) {
		// Clears the thread reference only when the finished id matches. releaseRecording runs either way.
		if (audioRecorder.recordThread != null) {
			if (id == audioRecorder.recordThread.getId()) {
				audioRecorder.recordThread = null;
			}
		}
		audioRecorder.releaseRecording();
	}

}
