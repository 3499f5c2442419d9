/*
 * Glide request callback for rank avatars: once the image has loaded, it clears the ImageView's
 * background colour.
 */
package com.fenvovan.family.utils;

import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide Listener
 */
class BackgroundResetListener implements RequestListener<String, GlideDrawable> {

    final RankItemLayout adapter;
    final ImageView imageView;

    BackgroundResetListener(RankItemLayout adapter, ImageView iv) {
        this.adapter = adapter;
        this.imageView = iv;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // Returning false lets Glide go on and set the drawable on the target itself.
        imageView.setBackgroundColor(Color.TRANSPARENT);
        return false;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        // Also false, so Glide's own failure handling runs and the background stays as it was.
        return false;
    }
}
