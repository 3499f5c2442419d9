/*
 * Glide target for the "me" avatar. It scales the loaded bitmap to a size-by-size square, wraps it
 * in a BubbleAvatarDrawable with the flag false, and passes the result to the lyric view through
 * setMeBitmap. A null bitmap is ignored.
 */
package com.fenvovan.ktv.fragments;

import android.graphics.Bitmap;

import com.fenvovan.ktv.views.BubbleAvatarDrawable;

class MeAvatarTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
    final KtvLiveFragment outerFragment;
    final int size;

    MeAvatarTarget(KtvLiveFragment outerFragment, int size) {
        this.outerFragment = outerFragment;
        this.size = size;
    }

    @Override
    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
        if (resource != null) {
            resource = outerFragment.scaleBitmap(resource, size, size);
            BubbleAvatarDrawable bubbleAvatarDrawable = new BubbleAvatarDrawable(outerFragment.getContext(), resource, false);
            outerFragment.lyricView.setMeBitmap(bubbleAvatarDrawable.toBitmap());
        }
    }
}
