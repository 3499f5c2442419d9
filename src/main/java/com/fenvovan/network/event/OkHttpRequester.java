/*
 * Sends the form POST synchronously on the calling thread and returns the reply text.
 */
package com.fenvovan.network.event;

import com.http.HttpRequester;
import com.utils.HttpClientHolder;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HttpPostClient over the shared OkHttp client, in the command API's form encoding (HttpRequester).
 */
public class OkHttpRequester implements HttpPostClient {
    @Override
    public String post(String url, String param) throws IOException {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(HttpRequester.FORM_TYPE, HttpRequester.formBody(param))).build();
        // try-with-resources closes the response, and so releases its connection, on every path,
        // including the thrown IOException.
        try (Response response = HttpClientHolder.getClient().newCall(request).execute()) {
            // Any status outside 2xx becomes an IOException that carries the code, e.g. "HTTP
            // 500".
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            // A missing body gives "" rather than null.
            return body == null ? "" : body.string();
        }
    }
}
