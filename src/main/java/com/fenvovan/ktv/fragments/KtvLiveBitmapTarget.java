/*
 * Glide target that loads a bitmap at the width and height given to its constructor. Once the
 * bitmap is ready, it becomes the live fragment's background image.
 */
package com.fenvovan.ktv.fragments;

import android.graphics.Bitmap;

class KtvLiveBitmapTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {

    final KtvLiveFragment fragment;

    KtvLiveBitmapTarget(KtvLiveFragment fragment, int width, int height) {
        super(width, height);
        this.fragment = fragment;
    }

    @Override
    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
        fragment.backgroundIv.setImageBitmap(resource);
    }

}
