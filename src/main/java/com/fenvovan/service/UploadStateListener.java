/*
 * Receives events for UploadService's song file upload. Progress goes to the service's accept
 * method, and failures reset the upload state, some with a toast. A successful JSON response
 * yields a fileAuth value that is stored, copied into the pending request params, and followed by
 * uploadSongMvData.
 */
package com.fenvovan.service;

import com.http.HttpJsonResponse;
import com.fenvovan.model.IdNamePair;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.widget.DownloadListener;
import com.utils.AppLog;

import java.util.List;

import org.json.JSONObject;

class UploadStateListener implements DownloadListener {

    final UploadService service;

    UploadStateListener(UploadService service) {
        this.service = service;
    }

    @Override
    public void onProgress(long progress, long total) {
        service.accept(progress, total);
    }

    @Override
    public void onCancel() {
        AppLog.info("OnUploadStateListener => onCancel");
    }

    @Override
    public void onErrorMessage(int index, String result) {
        AppLog.info("OnUploadStateListener => onFail index " + index + " result " + result);
        service.resetUploadState();
        // The toast shows the raw result text.
        ToastUtil.showLong(result);
    }

    @Override
    public void onError(int index, Exception e) {
        AppLog.error("Chat", "OnError ------->" + e.getMessage() + "   " + index);
        service.resetUploadState();
    }

    @Override
    public void onListLoaded(List<IdNamePair> images) {
        AppLog.info("OnUploadStateListener => onExists");
    }

    @Override
    public void onResponse(String result) {
        AppLog.info("OnUploadStateListener => onSuccess " + result);
        HttpJsonResponse json = new HttpJsonResponse(result);
        // A response counts as success only when the JSON marks success and has a data key;
        // otherwise the state is reset and the raw text is shown.
        if (json.isSuccess() && json.hasKey("data")) {
            JSONObject data = json.optJSONObject("data");
            service.chorusPath = data.optString("fileAuth");
            // fileAuth is added only when the params exist and the value is non-empty, yet
            // uploadSongMvData runs either way.
            if (service.requestParams != null && !CommonUtils.isNullOrEmpty(service.chorusPath)) {
                service.requestParams.put("fileAuth", service.chorusPath);
            }
            service.uploadSongMvData();
        } else {
            service.resetUploadState();
            ToastUtil.showLongText(result);
        }
    }

}
