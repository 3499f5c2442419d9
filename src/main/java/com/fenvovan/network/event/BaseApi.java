package com.fenvovan.network.event;

import com.fenvovan.api.ApiConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the small command APIs (FamilyApi, ShortVideoApi): each call is "cmd", command and
 * further keys and values, sent to the command endpoint (wire format in com.http.HttpRequester);
 * the result reaches the ResponseListener on the main thread.
 */
public abstract class BaseApi {
    public BaseApi() {
    }

    protected void get(ResponseListener listener, String... keyValues) {
        newBuilder().setPath(ApiConfig.API_URL).addFormParams(buildParams(keyValues)).get(listener);
    }

    protected void post(ResponseListener listener, String... keyValues) {
        newBuilder().setPath(ApiConfig.API_URL).addFormParams(buildParams(keyValues)).post(listener);
    }

    /**
     * Alternating keys and values; a key without a value is dropped.
     */
    protected Map<String, String> buildParams(String... keyValues) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    protected String urlEncode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    protected RequestFactory.RequestBuilder newBuilder() {
        return RequestFactory.newBuilder();
    }
}
