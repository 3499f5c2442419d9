package com.fenvovan.network.event;

import java.util.Map;

/**
 * A reply of a BaseApi request: the reply text and the key/values that were sent (with "cmd").
 */
public class ApiResponse {
    private final String body;
    private final Map<String, String> params;

    public ApiResponse(String body, Map<String, String> params) {
        this.body = body;
        this.params = params;
    }

    public String getBody() {
        return body;
    }

    public Map<String, String> getParams() {
        return params;
    }

    // The callers also read them under these names.
    public String getResult() {
        return body;
    }

    public Map<String, String> getRequestParams() {
        return params;
    }
}
