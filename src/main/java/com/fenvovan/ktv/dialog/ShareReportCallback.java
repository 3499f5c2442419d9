/*
 * Turns the reply to the room report request into a short toast that says success or failure.
 */
package com.fenvovan.ktv.dialog;

import app.task.HttpJsonTask;

import com.fenvovan.R;
import com.fenvovan.util.ToastUtil;
import com.http.HttpJsonResponse;

import org.json.JSONObject;

/**
 * Result of the room report: only the reply body decides the toast.
 */
class ShareReportCallback implements HttpJsonTask.ResultCallback {
    final KtvShareCompatDialog dialog;

    ShareReportCallback(KtvShareCompatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(int taskId, int code, JSONObject response) {
        // The taskId and code arguments are not read. The check runs on the JSON body wrapped in
        // HttpJsonResponse.
        if (new HttpJsonResponse(response).isSuccess()) {
            ToastUtil.showShort(R.string.report_success);
        } else {
            ToastUtil.showShort(R.string.report_fail);
        }
    }
}
