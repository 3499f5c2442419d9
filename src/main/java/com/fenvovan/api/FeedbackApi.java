/*
 * Builds an exception-upload request tagged as feedback from the user's token uid, the device
 * maker and model, the local time and the text, then queues it on the shared pool and returns it
 * so the caller can keep it or cancel it by TASK_ID.
 */
package com.fenvovan.api;

import android.os.Build;

import com.fenvovan.AppConfig;
import com.fenvovan.net.UrlParams;
import com.http.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sends the user's feedback text as an exception._uploadException request of type "feedback"
 * (task id 4009) through HttpRequestQueue.
 */
public class FeedbackApi {
    public static final int TASK_ID = 4009;

    public static HttpRequest submit(String text, HttpRequest.HttpTaskCallback callback) {
        UrlParams params = new UrlParams("exception._uploadException");
        params.put("uid", AppConfig.getInstance().tokenInfo.uid);
        params.put("vendor", Build.MANUFACTURER);
        params.put("model", Build.MODEL);
        // Locale.US keeps the timestamp's digits ASCII whatever the device language; the time
        // itself is in the device's default time zone.
        params.put("logTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        params.put("logContent", text);
        params.put("logType", "feedback");
        HttpRequest request = new HttpRequest(TASK_ID, ApiConfig.API_URL, "POST", params.build(true, true));
        // The callback is attached before queueing so it is already in place when a pool thread
        // runs the request.
        request.setCallback(callback);
        HttpRequestQueue.getInstance().add(request);
        return request;
    }
}
