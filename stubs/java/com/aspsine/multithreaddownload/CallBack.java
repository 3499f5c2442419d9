// Replacement for the MultiThreadDownload fork's CallBack (the library is not served); DownloadManager calls it on the main thread.
package com.aspsine.multithreaddownload;

import com.aspsine.multithreaddownload.core.DownloadException;

public interface CallBack {
    void onDownloadStart();

    void onConnected(long total, boolean isRangeSupport);

    void onProgress(long finished, long total, int progress);

    void onDownloadPause();

    void onDownloadCancel();

    void onComplete();

    void onFailure(DownloadException e);
}
