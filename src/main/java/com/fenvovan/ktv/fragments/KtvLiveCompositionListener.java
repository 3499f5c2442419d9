/*
 * Success callback for a Lottie composition read from a file stream. It closes the stream, scales
 * the animation to cover the screen, makes the Lottie container visible and plays the animation in
 * the fragment's view.
 */
package com.fenvovan.ktv.fragments;

import android.util.DisplayMetrics;
import android.view.View;

import com.fenvovan.util.AppUtils;
import com.utils.AppLog;

import java.io.Closeable;
import java.io.FileInputStream;

class KtvLiveCompositionListener implements com.airbnb.lottie.LottieListener<com.airbnb.lottie.LottieComposition> {

    final KtvLiveFragment fragment;
    final FileInputStream stream;

    KtvLiveCompositionListener(KtvLiveFragment fragment, FileInputStream stream) {
        this.fragment = fragment;
        this.stream = stream;
    }

    @Override
    public void onResult(com.airbnb.lottie.LottieComposition composition) {
        // The stream is closed first, so it is released even when the early return below is taken.
        AppUtils.closeQuietly(new Closeable[]{stream});

        // No scaling or playback happens if the composition is missing, the Lottie view is gone or
        // the fragment has no context.
        if (composition == null || fragment.lottieView == null ||
                fragment.getContext() == null) return;

        DisplayMetrics dm = AppUtils.getDisplayMetrics(fragment.getContext());
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        int width = composition.getBounds().width();
        int height = composition.getBounds().height();

        float widthScale = screenWidth / (float) width;
        float heightScale = screenHeight / (float) height;

        try {
            // Taking the larger scale makes the animation cover the screen in both directions and
            // crops the overflow. For example, a 1080x1920 screen and a 540x1280 composition give
            // a width scale of 2.0 and a height scale of 1.5, so 2.0 is used.
            fragment.lottieView.setScale(Math.max(widthScale, heightScale));
            fragment.lottieView.setComposition(composition);
            fragment.lottieContainer.setVisibility(View.VISIBLE);
            fragment.lottieView.playAnimation();
        } catch (Exception e) {
            AppLog.errorf(KtvLiveFragment.TAG, new Object[]{e});
            e.printStackTrace();
            fragment.showBigGiftAnimation();
        }
    }

}
