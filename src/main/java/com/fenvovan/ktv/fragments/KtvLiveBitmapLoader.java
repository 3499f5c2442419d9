/*
 * Feeds image assets to Lottie by decoding files from disk. Each asset's file name is appended to
 * the base path given at construction, and the file is decoded with BitmapFactory.
 */
package com.fenvovan.ktv.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.utils.AppLog;

class KtvLiveBitmapLoader implements com.airbnb.lottie.ImageAssetDelegate {

    final KtvLiveFragment fragment;
    final String basePath;

    KtvLiveBitmapLoader(KtvLiveFragment fragment, String basePath) {
        this.fragment = fragment;
        this.basePath = basePath;
    }

    @Override
    public Bitmap fetchBitmap(com.airbnb.lottie.LottieImageAsset asset) {
        Bitmap bitmap = null;
        // Throwable is caught so that any decode failure, including an out-of-memory error, is
        // logged here and not thrown into Lottie.
        try {
            // basePath and asset.getFileName() are joined without a separator.
            bitmap = BitmapFactory.decodeFile(basePath + asset.getFileName());
        } catch (Throwable e) {
            AppLog.errorf(KtvLiveFragment.TAG, new Object[]{e});
        }
        // Lottie gets null when the bitmap is missing or already recycled, because a recycled
        // bitmap cannot be drawn.
        if (bitmap == null || bitmap.isRecycled()) {
            AppLog.debug(KtvLiveFragment.TAG, "bitmap error " + (bitmap == null ? "null bitmap" : "bitmap.isRecycled"));
            return null;
        }
        return bitmap;
    }

}
