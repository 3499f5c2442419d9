/*
 * Forwards a writer's close result to the listener through the recorder's handler. It does so only
 * while the recorder has no writer or still holds that same writer, so a late close from an
 * earlier recording is dropped.
 */
package com.obtalin.video;

import com.utils.AppLog;

class FinishCallback implements VideoRecorder.RecorderCloseListener
{
	final CameraVideoRecorder recorder;
	final CameraVideoRecorder.OnFinishListener listener;
	public FinishCallback(CameraVideoRecorder recorder, CameraVideoRecorder.OnFinishListener listener) {
		this.recorder = recorder;
		this.listener = listener;
	}
	@Override
	public void onClosed(VideoRecorder writer, String message) {
		AppLog.error(CameraVideoRecorder.TAG, "onFinish:" + message);
		if (recorder.writer == null || recorder.writer == writer)
			recorder.handler.post(new FinishRunnable(this, message));
		else
			AppLog.error(CameraVideoRecorder.TAG, "onFinish not send to listener!");
	}

}
