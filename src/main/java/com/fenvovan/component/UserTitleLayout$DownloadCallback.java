/*
 * Receives the result of an SVGA title download for one UserTitleLayout. On failure it shows a
 * toast and records the error, with the URL, in Crashlytics; on success it hands the file to
 * playSvg.
 */
package com.fenvovan.component;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenvovan.AppApplication;
import com.fenvovan.R;

import java.io.File;

import com.fenvovan.util.FileDownloader;

import com.fenvovan.util.ToastUtil;

class DownloadCallback implements FileDownloader.DownloadListener {
    final UserTitleLayout titleLayout;
    DownloadCallback(UserTitleLayout layout) {
        titleLayout = layout;
    }

    @Override
    public void onFail(String url, String message, Exception e, Object tag) {
        ToastUtil.showShort(R.string.svga_animation_error);
        FirebaseCrashlytics.getInstance().recordException(new RuntimeException("onDownloadFail url:" + url, e));
    }

    @Override
    public void onSuccess(String url, final File file, Object tag) {
        // Playback is posted to the main thread because playSvg changes view visibility and
        // drawables.
        AppApplication.getInstance().runOnUiThread(() -> titleLayout.playSvg(file));
    }
}
