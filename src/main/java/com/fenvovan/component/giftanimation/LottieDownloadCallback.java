/*
 * Download listener for a Lottie gift that showLottie skipped because its files were missing. On
 * success it puts the same item back on the GiftAnimationLayout queue; on failure it shows an
 * error toast and records the exception with Crashlytics.
 */
package com.fenvovan.component.giftanimation;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenvovan.AppApplication;
import com.fenvovan.R;

import java.io.File;

import com.fenvovan.ktv.beans.gson.KtvGiftInfo;

import com.fenvovan.util.FileDownloader;

import com.fenvovan.util.ToastUtil;

class LottieDownloadCallback implements FileDownloader.DownloadListener {

    final GiftAnimationLayout layout;

    final KtvGiftInfo info;

    LottieDownloadCallback(GiftAnimationLayout giftAnimationLayout, KtvGiftInfo giftAnimationInfo) {
        this.layout = giftAnimationLayout;
        this.info = giftAnimationInfo;
    }

    /**
     * After a failure the item is dropped, since nothing re-enqueues it.
     */
    @Override
    public void onFail(String url, String localFile, Exception error, Object arg) {
        ToastUtil.show(R.string.svga_animation_error);
        // firebase 下载失败异常处理
        FirebaseCrashlytics.getInstance().recordException(new RuntimeException("onDownloadFail url:" + url, error));
    }

    /**
     * The item goes back through the normal queue, so it plays after anything already waiting, and
     * showLottie now finds the files.
     */
    @Override
    public void onSuccess(String url, File localFile, Object arg) {
        AppApplication.getInstance().post(() -> this.layout.enqueue(this.info));
    }
}
