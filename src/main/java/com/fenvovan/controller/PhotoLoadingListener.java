/*
 * Keeps the loadingUrls map of SongDetailPresenter in step with the image loader. Each started URL
 * is put in as a key, and each completion, failure or cancellation removes it, so any key left in
 * the map is a fetch that has not ended. Only a successful load posts pendingRunnable to
 * mainHandler, so a failed or cancelled photo does not move the slideshow on.
 */
package com.fenvovan.controller;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Tracks the slideshow photos being fetched in loadingUrls. A finished photo lets the slideshow go
 * on with its next step.
 */
class PhotoLoadingListener extends SimpleImageLoadingListener {
    final SongDetailPresenter owner;

    PhotoLoadingListener(SongDetailPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        owner.loadingUrls.put(imageUri, Boolean.TRUE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        owner.loadingUrls.remove(imageUri);
        // When mainHandler is null the key is still removed, but nothing is posted.
        if (owner.mainHandler != null) {
            owner.mainHandler.post(owner.pendingRunnable);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        owner.loadingUrls.remove(imageUri);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        owner.loadingUrls.remove(imageUri);
    }
}
