/*
 * Routes upload events to the commit activity. Progress goes to accept, and errors and failure
 * messages go to onUploadMvError, with failures also toasting the text. List-loaded and cancel
 * events are only logged. A success stores data.fileAuth as pendingToken, copies it into
 * lastParams when that map exists and the token is non-empty, then calls checkUserState.
 */
package com.fenvovan.activity;

import com.http.HttpJsonResponse;
import com.fenvovan.model.IdNamePair;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ToastUtil;
import com.fenvovan.widget.DownloadListener;
import com.utils.AppLog;

import java.util.List;

import org.json.JSONObject;

class SongCommitUploadListener implements DownloadListener {
    final SongCommitActivity activity;

    SongCommitUploadListener(SongCommitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListLoaded(List<IdNamePair> result) {
        AppLog.info("OnUploadStateListener => onExists");
    }

    @Override
    public void onProgress(long progress, long max) {
        activity.accept(progress, max);
    }

    @Override
    public void onError(int requestCode, Exception e) {
        activity.onUploadMvError();
    }

    @Override
    public void onErrorMessage(int requestCode, String result) {
        AppLog.info("OnUploadStateListener => onFail index " + requestCode + " result " + result);
        activity.onUploadMvError();
        ToastUtil.showLongText(result);
    }

    @Override
    public void onResponse(String result) {
        AppLog.info("OnUploadStateListener => onSuccess " + result);
        HttpJsonResponse response = new HttpJsonResponse(result);
        // A response that is not a success, or that lacks a data key, counts as a failure and
        // toasts the raw text.
        if (response.isSuccess() && response.hasKey("data")) {
            JSONObject data = response.optJSONObject("data");
            activity.pendingToken = data.optString("fileAuth");
            // An empty token is not written, so lastParams keeps any earlier fileAuth.
            if (activity.lastParams != null && !CommonUtils.isNullOrEmpty(activity.pendingToken)) {
                activity.lastParams.put("fileAuth", activity.pendingToken);
            }
            activity.checkUserState();
        } else {
            activity.onUploadMvError();
            ToastUtil.showLongText(result);
        }
    }

    @Override
    public void onCancel() {
        AppLog.info("OnUploadStateListener => onCancel");
    }
}
