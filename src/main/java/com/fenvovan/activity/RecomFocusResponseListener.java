/*
 * Wraps the JSON reply in a com.http.Response and, only when that reports success, posts event
 * 1019 with no data on the default EventBus. Failed replies produce no event.
 */
package com.fenvovan.activity;

import com.fenvovan.event.EventMessage;

import app.task.HttpJsonTask;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

class RecomFocusResponseListener implements HttpJsonTask.JsonCallback {

    final RecomFocusActivity activity;

    RecomFocusResponseListener(RecomFocusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int requestCode, int responseCode, JSONObject response) {
        com.http.Response res = new com.http.Response(response);
        if (res.isSuccess()) {
            EventBus.getDefault().post(new EventMessage(1019, null));
        }
    }
}
