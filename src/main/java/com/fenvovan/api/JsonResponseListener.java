/*
 * Volley success listener that routes a JSON reply to every DataListener registered for the
 * command. The pending request is dropped first. A successful reply then goes through the optional
 * parser, and each listener gets either onData or onError. A failed reply becomes one HttpError
 * built from its code and message and is sent to every listener. Elapsed handling time is logged
 * at the end.
 */
package com.fenvovan.api;

import com.android.volley.Response;
import com.http.HttpJsonResponse;
import com.http.request.HttpError;
import com.fenvovan.R;
import com.utils.AppLog;

import java.util.List;

import org.json.JSONObject;

class JsonResponseListener implements Response.Listener<JSONObject> {

    final ApiClient owner;
    final String cmd;
    final ApiClient.JsonParser parser;
    final String requestId;

    JsonResponseListener(ApiClient owner,
            String cmd, String requestId, ApiClient.JsonParser parser) {
        this.owner = owner;
        this.cmd = cmd;
        this.requestId = requestId;
        this.parser = parser;
    }

    @Override
    public void onResponse(JSONObject json) {
        long start = System.currentTimeMillis();
        List<ApiClient.DataListener> waitingList = owner.getListeners(cmd);
        // Removed before the listener check, so a reply with no waiting listeners still clears its
        // pending entry; that early return also skips the timing log.
        owner.pendingRequests.remove(requestId);
        if (waitingList == null) {
            return;
        }
        Object responseData = json;
        if (new HttpJsonResponse(json).isSuccess()) {
            try {
                if (parser != null) {
                    // Without a parser, the raw JSONObject is passed on. A parser may return an
                    // HttpError, which listeners then receive through onError.
                    responseData = parser.parse(json);
                }
                for (ApiClient.DataListener listener : waitingList) {
                    if (responseData == null) {
                        HttpError responseError = new HttpError(-1, "data is null");
                        listener.onError(requestId, responseError);
                    } else if (responseData instanceof HttpError) {
                        listener.onError(requestId, (HttpError)responseData);
                    } else {
                        listener.onData(requestId, responseData);
                    }
                }
            } catch (Exception e) {
                // An exception from the parser or from any listener sends onError with code -2 to
                // every listener, including any that already received onData.
                for (ApiClient.DataListener listener : waitingList) {
                    listener.onError(requestId, new HttpError(-2, e.toString()));
                }
            }
        } else {
            int code = -2;
            String jsonString = null, message = null;
            if (json != null) {
                // optString gives an empty string rather than null for a missing message. So the
                // unknown_exception text is used only when json itself is null, and in that case
                // code stays -2.
                message = json.optString("message");
                code = json.optInt("code");
                jsonString = json.toString();
            }
            if (message == null) {
                message = owner.context.getString(R.string.unknown_exception);
            }
            for (ApiClient.DataListener listener : waitingList) {
                listener.onError(requestId, new HttpError(code, message, jsonString));
            }
        }
        AppLog.debugf(ApiClient.TAG, "cmd:" + cmd
                + ",waste:" + (System.currentTimeMillis() - start));
    }
}
