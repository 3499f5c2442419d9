/*
 * Shows the user the outcome of a report request. The JSON reply is wrapped in HttpJsonResponse,
 * and its success flag alone picks the success or failure toast; the type and status code passed
 * in are not consulted.
 */
package com.fenvovan.controller;

import app.task.HttpJsonTask;
import com.http.HttpJsonResponse;
import com.fenvovan.R;
import com.fenvovan.util.ToastUtil;

import org.json.JSONObject;

class ReportResultCallback implements HttpJsonTask.ResultCallback {
    final SongDetailPresenter parent;

    ReportResultCallback(SongDetailPresenter parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(int type, int statusCode, JSONObject jsonObject) {
        HttpJsonResponse response = new HttpJsonResponse(jsonObject);
        if(response.isSuccess()) {
            ToastUtil.showShort(R.string.report_success);
        } else {
            ToastUtil.showShort(R.string.report_fail);
        }
    }
}
