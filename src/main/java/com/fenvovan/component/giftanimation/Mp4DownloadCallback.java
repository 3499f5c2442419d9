/*
 * Download listener for an MP4 gift that showMp4 skipped because its file was missing. On success
 * it posts the same item back onto the GiftAnimationLayout queue; on failure it shows the shared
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

class Mp4DownloadCallback implements FileDownloader.DownloadListener {

    final GiftAnimationLayout layout;

    final KtvGiftInfo info;

    Mp4DownloadCallback(GiftAnimationLayout giftAnimationLayout, KtvGiftInfo giftAnimationInfo) {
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
     * Re-enqueued behind any waiting items; showMp4 then finds the file and starts the alpha
     * player.
     */
    @Override
    public void onSuccess(String url, File localFile, Object arg) {
        AppApplication.getInstance().post(() -> this.layout.enqueue(this.info));
    }
}
