/*
 * Receives the outcome of the cover-image upload started by CoverUploadTask. When a cover URL can
 * be parsed, it is saved, stored on the upload description and the main upload is started. Any
 * error, or a result with no parsable URL, resets the service's upload state instead.
 */
package com.fenvovan.service;

import com.fenvovan.util.FileUploader;
import com.utils.AppLog;
import com.utils.FileUtils;

import java.io.File;

class CoverUploadCallback implements FileUploader.UploadListener {

    final CoverUploadTask service;

    CoverUploadCallback(CoverUploadTask task) {
        this.service = task;
    }

    @Override
    public void onSuccess(String key) {

    }

    @Override
    public void onError(String key, int code, Exception e) {
        if (e != null) {
            AppLog.error("Chat", "OnError ------->" + e.getMessage() + "   " + key);
        } else {
            AppLog.error("Chat", "OnError ------->   " + key);
        }
        // The outer task holds the UploadService, so the reset reaches the shared upload state.
        service.service.resetUploadState();
    }

    @Override
    public void onProgress(String key, long downloadedBytes, long totalBytes) {

    }

    @Override
    public void onResult(String tag, String result) {
        String path = service.service.parseCoverUrl(result);
        // A null from parseCoverUrl is treated like an upload error.
        if (path != null) {
            AppLog.error(UploadService.logTag, "upload iconpath:" + path);
            // The whole raw response, not just the parsed path, is written to the task's cover
            // file.
            FileUtils.writeFile(new File(service.coverPath), result);
            service.uploadDesc.cover = path;
            service.service.startUpload(service.uploadDesc);
        } else {
            service.service.resetUploadState();
            AppLog.error("Chat", "OnError ------->" + result);
        }
    }

}
