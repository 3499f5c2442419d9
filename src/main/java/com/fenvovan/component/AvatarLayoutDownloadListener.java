/*
 * Receives the result of downloading an SVGA avatar frame for one AvatarLayout. On success the
 * downloaded file is played on that layout through playSvga; on failure a toast is shown and the
 * error is recorded in Crashlytics together with the URL.
 */
package com.fenvovan.component;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenvovan.AppApplication;
import com.fenvovan.R;

import java.io.File;

import com.fenvovan.util.FileDownloader;

import com.fenvovan.util.ToastUtil;

class AvatarLayoutDownloadListener implements FileDownloader.DownloadListener {
    final AvatarLayout avatarLayout;
    AvatarLayoutDownloadListener(AvatarLayout avatarLayout){
        this.avatarLayout = avatarLayout;
    }
    @Override
    public void onFail(String url, String path, Exception error, Object tag) {
        ToastUtil.show(R.string.svga_animation_error);
        // The URL is folded into a wrapping exception so the report shows which resource failed,
        // with the download error kept as its cause.
        FirebaseCrashlytics.getInstance()
                .recordException(new RuntimeException("onDownloadFail url:" + url, error));
    }

    @Override
    public void onSuccess(String url, File result, Object tag) {

        // Playback is handed to AppApplication's post rather than started inside the callback; the
        // layout stays referenced until then.
        AppApplication.getInstance()
                .post(
                        () -> {
                            avatarLayout.playSvga(result);
                        });
    }
}
