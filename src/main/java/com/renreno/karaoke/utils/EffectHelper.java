/*
 * Finds the first camera with the asked facing, opens it with its preview running into a
 * SurfaceTexture, and passes each preview frame to the listener together with the preview size.
 * Each useFrontCamera or useBackCamera call first releases any camera already open, so switching
 * sides always reopens from scratch. release clears the camera and texture but leaves cameraId and
 * front as they were.
 */
package com.renreno.karaoke.utils;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

/**
 * Opens the front or back camera and hands each NV21 preview frame to a FrameListener, on the
 * camera's callback thread. The preview runs into an offscreen texture; whoever listens shows it.
 */
public class EffectHelper {
    public interface FrameListener {
        void onFrame(byte[] data, int width, int height);
    }

    private final FrameListener listener;
    private Camera camera;
    private SurfaceTexture texture;
    private int cameraId = -1;
    private boolean front;

    public EffectHelper(FrameListener listener) {
        this.listener = listener;
    }

    public void useFrontCamera() {
        open(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public void useBackCamera() {
        open(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public boolean isFrontCamera() {
        return front;
    }

    /**
     * -1 when no camera of the asked side was found or it could not be opened.
     */
    public int getCameraId() {
        return cameraId;
    }

    public void release() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }

    private void open(int facing) {
        release();
        // front is set before the search, so isFrontCamera reports the asked side even when no
        // camera opens.
        front = facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            // The size is read once here; each frame is reported with it.
            final Camera.Size size = camera.getParameters().getPreviewSize();
            // The texture only receives the preview so it can start without a visible view.
            texture = new SurfaceTexture(0);
            camera.setPreviewTexture(texture);
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    if (listener != null) {
                        listener.onFrame(data, size.width, size.height);
                    }
                }
            });
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Frees whatever opened before the failure, and cameraId goes back to -1 so
            // getCameraId reports it.
            release();
            cameraId = -1;
        }
    }
}
