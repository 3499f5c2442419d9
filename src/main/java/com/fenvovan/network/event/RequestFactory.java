/*
 * Runs each request in two hops. RequestBuilder collects the path, form params and files. send
 * encodes the params on the calling thread and runs the HTTP call on a pool of three threads.
 * deliver then posts the outcome to the main looper. The params are copied before the hand-off,
 * but the files map is read by the background task itself.
 */
package com.fenvovan.network.event;

import android.os.Handler;
import android.os.Looper;

import com.fenvovan.net.UrlParams;
import com.http.HttpRequest;
import com.http.HttpRequester;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds and sends BaseApi requests in the command API format (com.http.HttpRequester): the form
 * params become the param string (with token and device fields), files go as multipart parts.
 */
public class RequestFactory {
    /**
     * At most three requests run at once, and further ones wait in the pool's queue.
     */
    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static RequestBuilder newBuilder() {
        return new RequestBuilder();
    }

    public static class RequestBuilder {
        private String path;
        /**
         * Insertion order decides the order of keys in the param string. A repeated key keeps its
         * first position but takes the last value.
         */
        private final Map<String, String> params = new LinkedHashMap<String, String>();
        // file path -> form field
        private final Map<String, String> files = new HashMap<String, String>();

        public RequestBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        public RequestBuilder addFormParams(Map<String, String> form) {
            if (form != null) {
                params.putAll(form);
            }
            return this;
        }

        public RequestBuilder addFile(String field, File file) {
            if (file != null) {
                // Keyed by absolute path, so adding the same file twice keeps one entry, with the
                // later field name.
                files.put(file.getAbsolutePath(), field);
            }
            return this;
        }

        public void get(ResponseListener listener) {
            send("GET", listener);
        }

        public void post(ResponseListener listener) {
            send("POST", listener);
        }

        private void send(final String method, final ResponseListener listener) {
            UrlParams urlParams = new UrlParams();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlParams.put(entry.getKey(), entry.getValue());
            }
            // Built before the hand-off, so the background task uses the params as they were at
            // this call. sent is a copy for the listener.
            final String param = urlParams.build(true, true);
            final Map<String, String> sent = new HashMap<String, String>(params);
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    String body;
                    int status;
                    if (files.isEmpty()) {
                        HttpRequester requester = new HttpRequester();
                        body = requester.execute(path, method, param);
                        status = requester.getResponseCode();
                    } else {
                        HttpRequest upload = new HttpRequest();
                        upload.prepare(path, files, param, null);
                        body = upload.execute();
                        // The multipart path gives no HTTP status, so any non-null body counts as
                        // 200 and a null body as -2.
                        status = body == null ? -2 : 200;
                    }
                    deliver(listener, body, status, sent);
                }
            });
        }
    }

    /**
     * A 2xx reply goes to onSuccess; any other outcome to onFailure with the reply's code when it
     * has one, else the HTTP status, or -2 when no reply came.
     */
    static void deliver(final ResponseListener listener, final String body, final int status,
                        final Map<String, String> sent) {
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Needs both a body and a 2xx status. A 2xx with a null body still goes to
                // onFailure.
                if (body != null && status >= 200 && status < 300) {
                    listener.onSuccess(new ApiResponse(body, sent));
                    return;
                }
                // Starts from the HTTP status, or -2 when that is 0 or negative. A JSON body's
                // "code" then replaces it: status 500 with {"code":1003} reports 1003.
                int code = status > 0 ? status : -2;
                String message = "";
                if (body != null) {
                    try {
                        JSONObject json = new JSONObject(body);
                        code = json.optInt("code", code);
                        message = json.optString("message", "");
                    } catch (JSONException e) {
                        // not JSON: keep the HTTP status
                    }
                }
                listener.onFailure(new ResponseInfo(code, message, sent));
            }
        });
    }
}
