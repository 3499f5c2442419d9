/*
 * Runnable that reports an error code to a SongApi.ErrorCallback, together with the message field
 * of the JSON response.
 */
package com.fenvovan.api;

import org.json.JSONObject;

class MessageCallbackTask implements Runnable {
    final SongApi owner;
    final SongApi.ErrorCallback callback;
    final int code;
    final JSONObject response;

    MessageCallbackTask(SongApi owner, SongApi.ErrorCallback callback,
            int code, JSONObject response) {
        this.owner = owner;
        this.callback = callback;
        this.code = code;
        this.response = response;
    }

    @Override
    public void run() {
        // Both callback and response must be non-null, since neither is checked.
        callback.onError(code, response.optString("message"));
    }
}
