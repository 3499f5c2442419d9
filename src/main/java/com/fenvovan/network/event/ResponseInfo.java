package com.fenvovan.network.event;

import java.util.Map;

/**
 * A failed BaseApi request: the code (the HTTP status or the reply's code, -2 when no reply came),
 * a message, and the key/values that were sent; getData gives those key/values, as its callers
 * read the "cmd" from it.
 */
public class ResponseInfo {
    private final int code;
    private final String message;
    private final Map<String, String> params;

    public ResponseInfo(int code, String message, Map<String, String> params) {
        this.code = code;
        this.message = message;
        this.params = params;
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    public int getError() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, String> getData() {
        return params;
    }

    public Map<String, String> getRequestParams() {
        return params;
    }
}
