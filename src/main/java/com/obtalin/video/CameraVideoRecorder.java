/*
 * Records camera frames into a video file while optionally playing a preview clip into a
 * TextureView and passing a snapshot of it with each written frame. init supplies the camera view,
 * frame size and output path. startRecording then opens a VideoRecorder and starts frame capture,
 * and the camera view calls onFrame for each frame. The first frame after start is saved as a JPEG
 * beside the output, and frames are written only once the audio source reports a positive
 * timestamp. stopRecording closes the writer asynchronously and tears down playback, and
 * FinishCallback relays the close result to the listener.
 */
package com.obtalin.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;

import com.obtalin.audio.AudioPlayer;
import com.fenvovan.AppSettings;
import com.fenvovan.model.FilterEffect;
import com.fenvovan.util.CommonUtils;
import com.utils.AppLog;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.wysaid.view.CameraGLSurfaceView;

public class CameraVideoRecorder implements CameraGLSurfaceView.FrameCallback {
	public interface OnFinishListener {
		public void onFinish(String message);
	}
	private String outputPath;
	private int width;
	private int height;
	private CameraGLSurfaceView cameraView;
	private boolean recording;
	private Bitmap frameBitmap;
	VideoRecorder writer;
	private boolean useHandler;
	VideoDecoder decoder = null;
	private TextureView textureView = null;
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs this recorder; FrameRunnable and FinishRunnable both run there.
	 */
	Handler handler = new Handler();
	/**
	 * Set by bindTexture and cleared by TextureListener on the first texture update, so only the
	 * first rendered preview frame pauses the decoder and is snapshotted.
	 */
	boolean previewReady = true;
	private String previewPath = "";
	private Bitmap lastPreview = null;
	final static String TAG = "j";
	private AudioPlayer audioSource = null;

	/**
	 * Keeps a snapshot of the preview texture at the recording size, used as a fallback frame and
	 * in the thumbnail. It does nothing once stopRecording has nulled previewPath.
	 */
	final void captureBitmap() {
		if (CommonUtils.isNullOrEmpty(previewPath)) {
			return;
		}
		if (textureView != null)
			lastPreview = textureView.getBitmap(width, height);
	}

	public void startPreview() {
		AppLog.debug(TAG, "call startPreview");
		if (cameraView != null)
			cameraView.resumePreview();
	}

	public void stopPreview() {
		if (cameraView != null)
			cameraView.stopPreview();
	}

	public void release() {
		AppLog.debug(TAG, "call gc");
		if (cameraView != null) {
			cameraView.release(null);
			cameraView = null;
		}
		if (frameBitmap != null) {
			frameBitmap.recycle();
			frameBitmap = null;
		}
	}

	/**
	 * Needs an available SurfaceTexture; when there is none yet, TextureListener calls this again
	 * from onSurfaceTextureAvailable.
	 */
	public void startPlayback() {
		if (textureView == null || CommonUtils.isNullOrEmpty(previewPath))
			return;
		SurfaceTexture surface = textureView.getSurfaceTexture();
		if (surface != null) {
			Surface texturedSurface = new Surface(surface);
			decoder = new VideoDecoder(previewPath, texturedSurface);
			decoder.start();
		}
	}

	public void pauseRecording() {
		if (writer != null)
			writer.pause();
	}

	public void resumeRecording() {
		if (writer != null)
			writer.resume();
	}

	/**
	 * Must run before startRecording because it fixes the size used for the writer, the thumbnail
	 * and the preview snapshots. frameBitmap is ARGB_8888, so onFrame's data must hold width *
	 * height * 4 bytes, e.g. 2,073,600 for 720x720.
	 */
	public void init(CameraGLSurfaceView cameraView, int width, int height, String outputPath) {
		AppLog.debug(TAG, "call init");
		this.cameraView = cameraView;
		this.width = width;
		this.height = height;
		this.outputPath = outputPath;
		frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Resetting previewReady makes the next texture update pause playback and take a snapshot. If
	 * the texture is already available, playback starts at once; otherwise the listener starts it
	 * later.
	 */
	public void bindTexture(String previewPath, TextureView textureView) {
		this.textureView = textureView;
		this.previewPath = previewPath;
		previewReady = true;
		if (textureView != null) {
			SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
			textureView.setSurfaceTextureListener(new TextureListener(this));
			if (surfaceTexture != null) {
				startPlayback();
			}
		}
	}

	public void setCameraPaused(boolean paused) {
		cameraView.presetCameraForward(paused);
	}

	/**
	 * Position 0 uses the dermabrasion config when enabled and an empty config otherwise; the
	 * stored value maps through (value - 50) * 2, so 75 gives 50 and 50 gives 0.
	 */
	public void setFilter(int position) {
		if (cameraView != null) {
			String config = "";
			if(position == 0){
				config = (AppSettings.getInstance().isEnableDermabrasion()) ? FilterEffect
						.getDermabrasionConfig((AppSettings.getInstance().getDermabrasionValue() - 50) * 2) : "";
			} else{
				config = FilterEffect.effects.get(position).getConfig();
			}
			cameraView.setFilterWithConfig(config);
		}
	}

	public void startRecording(int crop_x, int crop_y) {
		startRecording(crop_x, crop_y, false);
	}

	public void startRecording(int crop_x, int crop_y, boolean is43Ratio) {
		AppLog.debug(TAG, "call startRecording crop_y=" + crop_y);

		writer = new VideoRecorder(outputPath);
		writer.setupVideoTrack(25, width, height);
		if (is43Ratio) {
			int w = cameraView.getWidth();
			int h = cameraView.getHeight();
			// Recomputes crop_y from the view's shape: a 1080x1920 view gives (1920 - 1080) / 1080
			// * 480 = 373.3, truncated to 373. The float cast keeps the division from truncating
			// to 0 first.
			crop_y = (int) ((float) (h - w) / w * 480);
		}
		cameraView.startFrameCapture(crop_x, crop_y, width, height, this);
		AppLog.errorf(TAG, " startRecording crop_x:%d, crop_y: %d, mRealWidth: %d, mRealHeight: %d", crop_x, crop_y, width, height);
		// Here recording only means the thumbnail is still pending; onFrame clears it after the
		// first frame.
		recording = true;
		useHandler = false;
	}

	public void stopRecording(final OnFinishListener listener) {
		AppLog.error(TAG, "call stopRecording");
		if (cameraView != null)
			cameraView.stopFrameCapture();
		if (writer != null) {
			writer.close(new FinishCallback(this, listener));
			// Cleared at once so onFrame stops writing frames; the close result comes back through
			// FinishCallback.
			writer = null;
		}
		audioSource = null;
		if (decoder != null)
			decoder.stop();
		decoder = null;
		if (textureView != null)
			textureView = null;

		// With previewPath null, captureBitmap and startPlayback return early until bindTexture is
		// called again.
		previewPath = null;
		useHandler = false;
	}

	@Override
	public void onFrame(byte[] data, boolean release) {
		if (writer == null) {
			return;
		}
		if (release) {
			// When release is true, the caller's array is copied into a buffer from the writer,
			// which must hold at least data.length bytes.
			byte[] temp = writer.obtainBuffer();
			System.arraycopy(data, 0, temp, 0, data.length);
			data = temp;
		}
		if (writer == null)
			return;
		if (recording && frameBitmap != null) {
			// Cleared before saving, so the JPEG is attempted only once per startRecording even if
			// saving throws.
			recording = false;
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(outputPath + ".jpg");
				ByteBuffer buf = ByteBuffer.wrap(data);
				frameBitmap.copyPixelsFromBuffer(buf);
				if (lastPreview != null) {
					// 取出两幅图的中间一半，左右拼接
					Bitmap previewLeft = Bitmap.createBitmap(lastPreview,
							lastPreview.getWidth() / 4, 0,
							lastPreview.getWidth() / 2,
							lastPreview.getHeight());
					// For a width of 720, each piece is columns 180 to 539; the preview piece is
					// drawn at x 0 and the camera piece at x 360.
					Bitmap capLeft = Bitmap.createBitmap(frameBitmap,
							frameBitmap.getWidth() / 4, 0,
							frameBitmap.getWidth() / 2, frameBitmap.getHeight());

					Bitmap bmp = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bmp);
					canvas.drawBitmap(previewLeft, 0, 0, null);
					canvas.drawBitmap(capLeft, width / 2, 0, null); 
					previewLeft.recycle();
					capLeft.recycle();
					frameBitmap.recycle();
					// The composite replaces frameBitmap, so the recycled original is not touched
					// again.
					frameBitmap = bmp;
				}
				frameBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Frames arriving before the audio source reports a positive timestamp are dropped, and
		// with no audio source set no frame is written.
		if (audioSource != null && audioSource.getTimestamp() > 0) {
			//录音启动后的视频写入
			if (decoder != null)
				decoder.resume();
			// A blank bitmap stands in when no snapshot was taken, so writeFrame has a fallback
			// while a texture is bound.
			if (textureView != null && lastPreview == null) {
				lastPreview = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
			}
			// After one IllegalStateException from getBitmap, every later frame is written on the
			// handler's thread instead of the capture thread.
			if (useHandler) {
				handler.post(new FrameRunnable(this, data));
			} else {
				writeFrame(data);
			}
		}
	}

	/**
	 * Reads the current preview frame and hands it to the writer with the camera data, then
	 * resumes the preview decoder. The bitmap is null when no texture is bound, and lastPreview
	 * when getBitmap fails or returns null.
	 */
	void writeFrame(byte[] data) {
		Bitmap bmp = null;
		if (textureView != null) {
			try {
				bmp = textureView.getBitmap(width, height);
			} catch (Exception e) {
				if (e instanceof IllegalStateException) {
					useHandler = true;
				}
			}
			if (bmp == null)
				bmp = lastPreview;
		}
		if (writer != null) {
			writer.supplyVideoFrame(data, bmp);
		}
		if (decoder != null) {
			decoder.resume();
		}
	}

	public void setAudioSource(AudioPlayer f) {
		audioSource = f;
	}
}
