/*
 * A Volley request that posts a ready-made query string as the form body. parseNetworkResponse
 * turns the reply into a JSONObject, and deliverResponse hands it to the listener.
 */
package com.fenvovan.model.source;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Posts a list page's query string (param and mask) as a form body to the API url and delivers
 * the reply parsed as one JSON object.
 */
class JsonQueryRequest extends Request<JSONObject> {
    private final String query;
    private final Response.Listener<JSONObject> listener;

    JsonQueryRequest(String url, String query, Response.Listener<JSONObject> listener,
                     Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.query = query;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        // A null query leaves the POST with no body rather than an empty one.
        return query == null ? null : query.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the Content-Type header, and falls back to UTF-8
            // when the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            // A bad charset, or text that is not a JSON object, becomes a ParseError, which Volley
            // routes to the error listener instead of deliverResponse.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
