package com.fenvovan.family.utils;

import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.load.c.a.b_2;
import com.bumptech.glide.request.b.j;
import com.bumptech.glide.request.c_2;

/**
 * Glide Listener
 */
class BackgroundResetListener implements c_2<String, b_2> {

    final RankItemLayout adapter;
    final ImageView imageView;

    BackgroundResetListener(RankItemLayout adapter, ImageView iv) {
        this.adapter = adapter;
        this.imageView = iv;
    }

    /**
     * On this overload the image view's background becomes transparent.
     */
    @Override
    public boolean a(b_2 resource, String model, j<b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
        imageView.setBackgroundColor(Color.TRANSPARENT);
        return false;
    }

    /**
     * This overload leaves the background as it is.
     */
    @Override
    public boolean a(Exception e, String model, j<b_2> target, boolean isFirstResource) {
        return false;
    }
}
