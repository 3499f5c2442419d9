/*
 * Receives the result of a report request and shows a short toast. It shows a success message when
 * the JSON response reports success, otherwise a failure message.
 */
package com.fenvovan.family.activity;

import app.task.HttpJsonTask;

import com.http.HttpJsonResponse;
import com.fenvovan.R;
import com.fenvovan.util.ToastUtil;

import org.json.JSONObject;

class FamilyReportListener implements HttpJsonTask.ResultCallback {
    final FamilyActivity activity;

    FamilyReportListener(FamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int code, int id, JSONObject json) {
        // code and id are not consulted; only the JSON body decides which toast appears.
        if (new HttpJsonResponse(json).isSuccess())
            ToastUtil.showShort(R.string.report_success);
        else ToastUtil.showShort(R.string.report_fail);
    }
}
