/*
 * Receives the outcome of one title row's SVGA download. On success it moves to the UI thread and
 * plays the file in the holder that asked for it; on failure it shows an error toast and records
 * the exception with Crashlytics.
 */
package com.fenvovan.main.topbanner;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenvovan.AppApplication;
import com.fenvovan.R;

import java.io.File;

import com.fenvovan.util.FileDownloader;

import com.fenvovan.util.ToastUtil;

class DownloadCallback implements FileDownloader.DownloadListener {
    final KRoomCardTitleWidget.TitleViewHolder holder;

    DownloadCallback(KRoomCardTitleWidget.TitleViewHolder holder) {
        this.holder = holder;
    }


    @Override
    public void onFail(String url, String savePath, Exception e, Object tag) {
        ToastUtil.showRes(R.string.svga_animation_error);
        FirebaseCrashlytics.getInstance().recordException(
                new RuntimeException("onDownloadFail url:" + url, e));
    }

    @Override
    public void onSuccess(String url, File file, Object tag) {
        // runOnUiThread moves playback onto the UI thread, since playSvga changes views.
        AppApplication.getInstance().runOnUiThread(() -> holder.playSvga(file));
    }
}
