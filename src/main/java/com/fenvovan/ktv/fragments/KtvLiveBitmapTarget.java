package com.fenvovan.ktv.fragments;

import android.graphics.Bitmap;

class KtvLiveBitmapTarget extends com.bumptech.glide.request.b.g<Bitmap> {

    final KtvLiveFragment fragment;

    /**
     * The fixed width and height are passed to the superclass. The bitmap becomes the background.
     */
    KtvLiveBitmapTarget(KtvLiveFragment fragment, int width, int height) {
        super(width, height);
        this.fragment = fragment;
    }

    @Override
    public void a(Bitmap resource, com.bumptech.glide.request.a.c_2 glideAnimation) {
        fragment.backgroundIv.setImageBitmap(resource);
    }

}
