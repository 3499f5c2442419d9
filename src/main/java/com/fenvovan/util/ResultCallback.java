/*
 * Delivers a request outcome tagged by type: either an HttpError or an object, each together with
 * the response headers.
 */
package com.fenvovan.util;

import com.http.request.HttpError;

import java.util.Map;

public interface ResultCallback {
    void onResult(String type, HttpError error, Map<String, String> responseHeaders);
    void onResultObject(String type, Object object, Map<String, String> responseHeaders);
}
