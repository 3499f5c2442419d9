/*
 * Passes the notice.change reply to a NoticeSwitchTask posted on the toggle's progress bar, so
 * handling runs on the UI thread.
 */
package com.fenvovan.api;

import app.task.HttpJsonTask;

import org.json.JSONObject;

class NoticeSwitchCallback implements HttpJsonTask.JsonCallback {
    final NoticeToggle toggle;

    NoticeSwitchCallback(NoticeToggle toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onResult(int requestCode, int httpCode, JSONObject jsonObject) {
        this.toggle.progressBar.post(new NoticeSwitchTask(this, jsonObject));
    }
}
