/*
 * Image-loading callback that, when a cover bitmap arrives, sets it on the given ImageView and
 * then calls the activity's postDelayedInit. A null bitmap does neither.
 */
package com.fenvovan.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

class SongCoverLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
    final SingSongActivity activity;
    final ImageView imageView;

    SongCoverLoadListener(SingSongActivity activity, ImageView imageView){
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null){
            imageView.setImageBitmap(loadedImage);
            activity.postDelayedInit();
        }
    }
}
