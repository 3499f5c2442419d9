package com.renreno.karaoke.utils;

import android.content.Context;
import android.graphics.ImageFormat;
import android.view.TextureView;

import com.renreno.karaoke.gpuimage210.GPUImageView;

/**
 * The camera side of MV recording: opens the front camera (or the back one when asked), shows its
 * frames in a GPUImageView and tells the listener the preview setup.
 */
public class CameraRecorder {
    public interface CameraListener {
        /**
         * The preview's size, rotation in degrees, ImageFormat and bytes per frame.
         */
        void onCameraConfigured(int previewWidth, int previewHeight, int orientationDegrees, int previewFormat, long bufferSize);
    }

    private final GPUImageView cameraView;
    private final CameraListener listener;
    private EffectHelper effectHelper;
    private boolean paused;
    private boolean configured;

    /**
     * The chorus form: the view and path for the other singer's video are taken but not played,
     * since the recording screen gives no path.
     */
    public CameraRecorder(Context context, GPUImageView cameraView, boolean backwardCamera,
                          TextureView otherVideoView, String otherVideoPath, CameraListener listener) {
        this(context, cameraView, backwardCamera, listener);
    }

    public CameraRecorder(Context context, GPUImageView cameraView, boolean backwardCamera, CameraListener listener) {
        this.cameraView = cameraView;
        this.listener = listener;
        effectHelper = new EffectHelper(new EffectHelper.FrameListener() {
            @Override
            public void onFrame(byte[] data, int width, int height) {
                onCameraFrame(data, width, height);
            }
        });
        // The same turns and mirroring as the camera preview page: front 270 and mirrored, back 90.
        int degrees;
        if (backwardCamera) {
            effectHelper.useBackCamera();
            degrees = 90;
        } else {
            effectHelper.useFrontCamera();
            degrees = 270;
        }
        cameraView.setUpCamera(effectHelper.getCameraId(), degrees, !backwardCamera, false);
    }

    private void onCameraFrame(byte[] data, int width, int height) {
        if (!configured) {
            configured = true;
            if (listener != null) {
                int degrees = effectHelper != null && effectHelper.isFrontCamera() ? 270 : 90;
                listener.onCameraConfigured(width, height, degrees, ImageFormat.NV21, (long) width * height * 3 / 2);
            }
        }
        if (!paused) {
            cameraView.updatePreviewFrame(data, width, height);
        }
    }

    /**
     * index is a FilterRegistry position; an unknown one is ignored.
     */
    public void setFilter(int index) {
        if (index >= 0 && index < FilterRegistry.items.size()) {
            cameraView.setFilter(FilterRegistry.items.get(index).create());
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Ends the camera; a released recorder cannot be resumed.
     */
    public void release() {
        if (effectHelper != null) effectHelper.release();
        effectHelper = null;
    }
}
