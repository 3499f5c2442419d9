package com.http.request;

/**
 * A failed API call: the error code (the server's code, or a transport code when no reply came),
 * its message and an optional detail such as the raw reply.
 */
public class HttpError {
    private final int code;
    private final String message;
    private final String detail;

    public HttpError(int code, String message) {
        this(code, message, null);
    }

    public HttpError(int code, String message, String detail) {
        this.code = code;
        this.message = message;
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    // Other names the callers use for the same three values.
    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    public String getContent() {
        return detail;
    }

    public String getErrorDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return "HttpError{code=" + code + ", message='" + message + "'}";
    }
}
