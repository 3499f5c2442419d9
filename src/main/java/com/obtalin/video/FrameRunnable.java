/*
 * Writes one captured frame later on the handler's thread, holding the same array that onFrame
 * passed.
 */
package com.obtalin.video;

class FrameRunnable implements Runnable
{
	final byte[] data;
	final CameraVideoRecorder recorder;

	public FrameRunnable(CameraVideoRecorder recorder, byte[] data) {
		this.recorder = recorder;
		this.data = data;
	}

	@Override
	public void run() {				
		recorder.writeFrame(data);
	}
}
