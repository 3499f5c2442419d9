/*
 * Delivers the close message to the finish listener on the handler's thread; a null listener is
 * skipped after the log line.
 */
package com.obtalin.video;

import com.utils.AppLog;

class FinishRunnable implements Runnable
{
	final String message;
	final FinishCallback callback;

	FinishRunnable(FinishCallback callback, String message) {
		this.callback = callback;
		this.message = message;
	}

	@Override
	public void run() {
		AppLog.error(CameraVideoRecorder.TAG, "onFinish send to listener!");
		if (callback.listener != null)
			callback.listener.onFinish(message);
	}
}
