package com.fenvovan.ktv.fragments;

import android.util.DisplayMetrics;
import android.view.View;

import com.fenvovan.util.AppUtils;
import com.utils.AppLog;

import java.io.Closeable;
import java.io.FileInputStream;

class KtvLiveCompositionListener implements com.airbnb.lottie.C<com.airbnb.lottie.g> {

    final KtvLiveFragment fragment;
    final FileInputStream stream;

    KtvLiveCompositionListener(KtvLiveFragment fragment, FileInputStream stream) {
        this.fragment = fragment;
        this.stream = stream;
    }

    /**
     * The stream is closed first, so it is released on every path, including the early return.
     */
    @Override
    public void a(com.airbnb.lottie.g composition) {
        AppUtils.closeQuietly(new Closeable[]{stream});

        if (composition == null || fragment.lottieView == null ||
                fragment.getContext() == null) return;

        DisplayMetrics dm = AppUtils.getDisplayMetrics(fragment.getContext());
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        int width = composition.a().width();
        int height = composition.a().height();

        // The larger ratio is used, so both scaled sides reach the screen size. With 1080x1920 and
        // 750x1334, the scale is max(1.44, 1.439) = 1.44.
        float widthScale = screenWidth / (float) width;
        float heightScale = screenHeight / (float) height;

        try {
            fragment.lottieView.d(Math.max(widthScale, heightScale));
            fragment.lottieView.a(composition);
            fragment.lottieContainer.setVisibility(View.VISIBLE);
            fragment.lottieView.r();
        } catch (Exception e) {
            AppLog.errorf(KtvLiveFragment.TAG, new Object[]{e});
            e.printStackTrace();
            fragment.showBigGiftAnimation();
        }
    }

}
