// Stand-in for android-gpuimage-plus's CameraGLSurfaceView and the app fork's frame capture (no camera or native
// filter engine here): a plain SurfaceView that opens no camera and delivers no frames; it shows a black ground, as
// a camera view with no picture does. Releasing calls back at once, since there is nothing to free.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraGLSurfaceView extends SurfaceView {
    private boolean backForward;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public interface ReleaseOKCallback {
        void releaseOK();
    }

    /** Told when opening the camera failed (a nonzero code, -1 for open failure). */
    public interface OnOpenCameraListener {
        void onOpenCamera(int errorCode);
    }

    /** Receives each captured frame as RGBA bytes; release tells whether data must be copied before keeping it. */
    public interface FrameCallback {
        void onFrame(byte[] data, boolean release);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void resumePreview() {
    }

    public void stopPreview() {
    }

    public void release(ReleaseOKCallback callback) {
        if (callback != null) {
            callback.releaseOK();
        }
    }

    public void presetCameraForward(boolean isBackForward) {
        backForward = isBackForward;
    }

    public boolean isCameraBackForward() {
        return backForward;
    }

    public void switchCamera() {
        backForward = !backForward;
    }

    public void setFilterWithConfig(String config) {
    }

    public void setFitFullView(boolean fit) {
    }

    public void setOpenCaremaListener(OnOpenCameraListener listener) {
    }

    /** Would deliver frames cropped at (x, y) to width x height; no camera runs here. */
    public void startFrameCapture(int x, int y, int width, int height, FrameCallback callback) {
    }

    public void stopFrameCapture() {
    }
}
