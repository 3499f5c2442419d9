package com.base.okhttp;

import com.utils.HttpClientHolder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;

/**
 * Sends requests through the shared client of HttpClientHolder; the callback runs on OkHttp's thread.
 */
class OkHttpManager {

    static Call enqueue(Request request, Callback callback) {
        Call call = HttpClientHolder.getClient().newCall(request);
        call.enqueue(callback);
        return call;
    }
}
