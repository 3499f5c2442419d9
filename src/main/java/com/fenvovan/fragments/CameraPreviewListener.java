/*
 * Once the camera view reports that its release has finished, passes the capture to a
 * CaptureCallback. It sends the front-camera flag given at construction, the view's
 * isCameraBackForward() and the selected filter.
 */
package com.fenvovan.fragments;

import android.content.Context;

import org.wysaid.view.CameraGLSurfaceView;

class CameraPreviewListener implements CameraGLSurfaceView.ReleaseOKCallback {
    final CameraPreviewFragment fragment;
    final boolean frontCamera;
    CameraPreviewListener(CameraPreviewFragment fragment, boolean frontCamera) {
        this.fragment = fragment;
        this.frontCamera = frontCamera;
    }

    @Override
    public void releaseOK() {
        // Falls back to the context when it implements CaptureCallback and stores it on the
        // fragment; with neither source, nothing is reported.
        if (this.fragment.callback == null) {
            Context context = this.fragment.getContext();
            if (context instanceof CameraPreviewFragment.CaptureCallback) {
                this.fragment.callback = (CameraPreviewFragment.CaptureCallback)context;
            }
        }
        if (this.fragment.callback != null) {
            this.fragment.callback.onCaptured(this.frontCamera, this.fragment.cameraView.isCameraBackForward(), this.fragment.selectedFilter);
        }
    }
}
