// Replacement for the MultiThreadDownload fork's DownloadRequest (the library is not served): one running download.
package com.aspsine.multithreaddownload;

import com.aspsine.multithreaddownload.entity.DownloadInfo;

import java.io.File;

public class DownloadRequest {
    final String name;
    final String url;
    final File folder;
    final CallBack callBack;
    final DownloadInfo info = new DownloadInfo();
    volatile boolean canceled;

    DownloadRequest(String name, String url, File folder, CallBack callBack) {
        this.name = name;
        this.url = url;
        this.folder = folder;
        this.callBack = callBack;
    }
}
