package com.fenvovan.component.ultraptr.mvc;

import com.android.volley.Request;

/**
 * A load made by one Volley request; cancelling it stops the request and its reply.
 */
public class RequestLoadHandle implements LoadHandle {
    private final Request<?> request;

    public RequestLoadHandle(Request<?> request) {
        this.request = request;
    }

    @Override
    public void cancel() {
        request.cancel();
    }
}
