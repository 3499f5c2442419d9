/*
 * Failure callback for an asynchronous Lottie composition load from a file stream. It quietly
 * closes that stream, then calls showBigGiftAnimation so the gift animation flow goes on after a
 * failed load.
 */
package com.fenvovan.ktv.fragments;

import com.fenvovan.util.AppUtils;

import java.io.Closeable;
import java.io.FileInputStream;

class KtvLiveCompositionErrorListener implements com.airbnb.lottie.LottieListener<Throwable> {

    final KtvLiveFragment fragment;
    final FileInputStream stream;

    KtvLiveCompositionErrorListener(KtvLiveFragment fragment, FileInputStream stream) {
        this.fragment = fragment;
        this.stream = stream;
    }

    @Override
    public void onResult(Throwable throwable) {
        AppUtils.closeQuietly(new Closeable[]{stream});

        fragment.showBigGiftAnimation();
    }

}
