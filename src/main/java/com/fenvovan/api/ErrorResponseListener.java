/*
 * Volley error listener that fails a request for every DataListener waiting on its command, then
 * clears the request from the pending-request map.
 */
package com.fenvovan.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.http.request.HttpError;
import com.fenvovan.R;
import com.utils.AppLog;

import java.util.List;

class ErrorResponseListener implements Response.ErrorListener {

    final ApiClient owner;
    final String requestId;
    final String cmd;

    ErrorResponseListener(ApiClient owner,
            String cmd, String requestId) {
        this.owner = owner;
        this.cmd = cmd;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLog.debugf("Chat", "Error --------- > " + error.toString());
        List<ApiClient.DataListener> waitingList = owner.getListeners(cmd);
        if (waitingList != null) {
            for (ApiClient.DataListener listener : waitingList) {
                // Each listener gets code -2 and the localized exception_tip text; the VolleyError
                // itself is only logged.
                listener.onError(requestId,
                        new HttpError(-2, owner.context.getString(R.string.exception_tip)));
            }
        }
        // Removal happens even when no listeners are registered for the command.
        owner.pendingRequests.remove(requestId);
    }
}
