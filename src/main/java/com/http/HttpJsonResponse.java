package com.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply envelope {"code": 0, "message": "...", "data": ...} of the command API (see
 * HttpRequester). code 0 is success. The getters read top-level keys; getData gives the "data"
 * object. A null or unparsable reply is a failure with code -1.
 */
public class HttpJsonResponse {
    public int code;
    // The same value as code, under the name some callers read.
    public int errorCode;
    public String message;
    public String msg;
    protected final JSONObject json;
    protected final String raw;

    public HttpJsonResponse(JSONObject json) {
        this(json, json == null ? null : json.toString());
    }

    public HttpJsonResponse(String text) {
        this(parse(text), text);
    }

    private HttpJsonResponse(JSONObject json, String raw) {
        this.json = json;
        this.raw = raw;
        if (json != null) {
            code = json.optInt("code", -1);
            message = json.optString("message", json.optString("msg", ""));
        } else {
            code = -1;
            message = "";
        }
        errorCode = code;
        msg = message;
    }

    /**
     * The JSON object of text, or null when it is none.
     */
    static JSONObject parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isSuccess() {
        return json != null && code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getData() {
        return json == null ? null : json.optJSONObject("data");
    }

    public boolean hasKey(String key) {
        return json != null && json.has(key);
    }

    public int getInt(String key, int fallback) {
        return json == null ? fallback : json.optInt(key, fallback);
    }

    public int optInt(String key, int fallback) {
        return getInt(key, fallback);
    }

    public String getString(String key, String fallback) {
        return json == null ? fallback : json.optString(key, fallback);
    }

    public JSONArray getJSONArray(String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    public JSONObject optJSONObject(String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public JSONObject getJsonObject(String key) {
        return optJSONObject(key);
    }

    @Override
    public String toString() {
        return raw == null ? "" : raw;
    }
}
