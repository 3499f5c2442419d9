package com.fenvovan.fragments;

import android.content.Context;

/**
 * Resolves the capture callback lazily from the host context and caches it on the fragment.
 */
class CameraPreviewListener implements org.wysaid.view.l.b_2 {
    final CameraPreviewFragment fragment;
    final boolean frontCamera;
    CameraPreviewListener(CameraPreviewFragment fragment, boolean frontCamera) {
        this.fragment = fragment;
        this.frontCamera = frontCamera;
    }

    @Override
    public void a() {
        // If the context does not implement CaptureCallback and none was set, the capture result
        // is dropped.
        if (this.fragment.callback == null) {
            Context context = this.fragment.getContext();
            if (context instanceof CameraPreviewFragment.CaptureCallback) {
                this.fragment.callback = (CameraPreviewFragment.CaptureCallback)context;
            }
        }
        if (this.fragment.callback != null) {
            this.fragment.callback.onCapture(this.frontCamera, this.fragment.cameraView.d(), this.fragment.selectedFilter);
        }
    }
}
