/*
 * Starts a VideoDecoder for the fragment's mvPath, drawing into a Surface built on the
 * TextureView's SurfaceTexture, and stores it in fragment.recorder. If no texture exists yet,
 * nothing is started and recorder keeps its old value.
 */
package com.fenvovan.fragments;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.obtalin.video.VideoDecoder;

class CameraSurfaceRunnable implements Runnable {
    final CameraPreviewFragment fragment;

    CameraSurfaceRunnable(CameraPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SurfaceTexture texture = fragment.mTextureView.getSurfaceTexture();
        if (texture != null) {
            Surface surface = new Surface(texture);
            VideoDecoder decoder = new VideoDecoder(fragment.mvPath, surface);
            decoder.start();
            fragment.recorder = decoder;
        }
    }
}
