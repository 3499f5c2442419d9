/*
 * Turns a follow-status JSON reply into ContentValues and posts them on the EventBus as event
 * 1040, whatever the outcome.
 */
package com.fenvovan.api;

import android.content.ContentValues;

import app.task.HttpJsonTask;

import com.fenvovan.event.EventMessage;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

class CancelStatusHandler implements HttpJsonTask.JsonCallback {

    final SongApi owner;

    final int userId;

    CancelStatusHandler(SongApi owner, int userId) {
        this.owner = owner;
        this.userId = userId;
    }

    @Override
    public void onResult(int result, int requestId, JSONObject json) {
        ContentValues values = new ContentValues();
        values.put("uid", userId);
        // A failed check leaves isCancel false and uid as the requested user id.
        if (!owner.checkResponse(json, null)) {
            values.put("isCancel", false);
        } else {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                // isCancel is the inverse of isFan, so isFan true gives isCancel false. uid is
                // replaced by the server's value, read as a string.
                values.put("isCancel", !data.optBoolean("isFan", false));
                values.put("uid", data.optString("uid"));
            } else {
                values.put("isCancel", false);
            }
        }
        EventBus.getDefault().post(new EventMessage(1040, values));
    }
}
