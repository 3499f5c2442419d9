/*
 * Builds ContentValues from a follow-status JSON reply and posts them as event 1039, carrying the
 * server code, the isFan flag as focus, and the user id.
 */
package com.fenvovan.api;

import android.content.ContentValues;

import app.task.HttpJsonTask;

import com.fenvovan.event.EventMessage;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

class FocusStatusHandler implements HttpJsonTask.JsonCallback {

    final SongApi owner;
    final int userId;

    FocusStatusHandler(SongApi owner, int userId) {
        this.owner = owner;
        this.userId = userId;
    }

    @Override
    public void onResult(int result, int requestId, JSONObject json) {
        ContentValues values = new ContentValues();
        values.put("uid", userId);
        // -2 remains the code when the reply is null or has no code field.
        values.put("code", -2);
        if (json != null && json.has("code")) {
            values.put("code", json.optInt("code"));
        }
        if (!owner.checkResponse(json, null)) {
            values.put("focus", false);
        } else {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                values.put("focus", data.optBoolean("isFan", false));
                // On success uid is overwritten with the server's integer uid; when data is
                // absent, the requested id remains and focus is false.
                values.put("uid", data.optInt("uid"));
            } else {
                values.put("focus", false);
            }
        }
        EventBus.getDefault().post(new EventMessage(1039, values));
    }
}
