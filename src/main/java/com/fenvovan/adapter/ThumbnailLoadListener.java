/*
 * Applies a finished thumbnail load to a grid cell only if the cell still expects that image.
 */
package com.fenvovan.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.utils.AppLog;

/**
 * a listener to show a loaded thumbnail if the view still expects it
 */
class ThumbnailLoadListener extends SimpleImageLoadingListener {
    final PhotoGridAdapter adapter;
    final PhotoGridAdapter.PhotoViewHolder holder;

    ThumbnailLoadListener(PhotoGridAdapter adapter, PhotoGridAdapter.PhotoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A load without a URI or a bitmap is ignored, and the cell keeps its current image.
        if (imageUri != null && loadedImage != null) {
            AppLog.debug(PhotoGridAdapter.TAG, "onLoadingComplete info.thumbnail:" + imageUri);
            // Compares the loaded URI with the tag set in getView. If the cell has since been
            // rebound, for example to photo B or to the add cell's "", the bitmap for photo A is
            // dropped.
            if (imageUri.equals(holder.icon.getTag()))
                holder.icon.setImageBitmap(loadedImage);
        }
    }

}
