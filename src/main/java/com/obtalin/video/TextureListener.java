/*
 * Drives preview playback from the TextureView's surface events. It starts the decoder once a
 * surface exists and no decoder is set, and on the first frame drawn after bindTexture it pauses
 * the decoder and snapshots the texture.
 */
package com.obtalin.video;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

class TextureListener implements TextureView.SurfaceTextureListener
{
	final CameraVideoRecorder owner;

	public TextureListener(CameraVideoRecorder owner) {
		this.owner = owner;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		if (owner.decoder == null)
			owner.startPlayback();
	}
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
		if (owner.previewReady) {
			owner.previewReady = false;
			if (owner.decoder != null)
				owner.decoder.pause();
			owner.captureBitmap();
		}
	}
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		return false;
	}
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
	}

}
