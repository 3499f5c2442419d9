/*
 * Volley request filter that matches queued requests by group tag and drops each match from the
 * ApiClient's pending-request map.
 */
package com.fenvovan.api;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.utils.AppLog;

class CancelRequestFilter implements RequestQueue.RequestFilter {

    final ApiClient owner;
    final String tag;

    CancelRequestFilter(ApiClient owner, String tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public boolean apply(Request<?> request) {
        // Requests without a tag never match; a tag is read as a String array holding the group
        // tag, then the request id.
        Object temp = request.getTag();
        if (temp == null) {
            return false;
        }

        String[] tags = (String[]) temp;
        boolean matched = tag.equals(tags[0]);
        // Volley cancels each request for which apply returns true, so its pending entry is
        // removed here as well.
        if (matched) {
            owner.pendingRequests.remove(tags[1]);
            AppLog.debugf(ApiClient.TAG, "cancelAll remove:" + tags[1]);
        }
        return matched;
    }
}
