/*
 * Glide target for the "other" avatar. It scales the loaded bitmap to a size-by-size square, wraps
 * it in a BubbleAvatarDrawable with the flag true, and passes the result to the lyric view through
 * setOtherBitmap. A null bitmap is ignored.
 */
package com.fenvovan.ktv.fragments;

import android.graphics.Bitmap;

import com.fenvovan.ktv.views.BubbleAvatarDrawable;

class OtherAvatarTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
    final KtvLiveFragment outerFragment;
    final int size;

    OtherAvatarTarget(KtvLiveFragment outerFragment, int size) {
        this.outerFragment = outerFragment;
        this.size = size;
    }

    @Override
    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
        if (resource != null) {
            resource = outerFragment.scaleBitmap(resource, size, size);
            BubbleAvatarDrawable bubbleAvatarDrawable = new BubbleAvatarDrawable(outerFragment.getContext(), resource, true);
            outerFragment.lyricView.setOtherBitmap(bubbleAvatarDrawable.toBitmap());
        }
    }
}
