/*
 * Lazily builds one shared OkHttpClient with long timeouts: 100 s to connect, 50 s per read and
 * 150 s per write.
 */
package com.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClientHolder {
    private static volatile OkHttpClient client = null;

    public static OkHttpClient getClient() {
        // Double-checked locking. The volatile field makes a client built by one thread visible to
        // the others, and the second null check inside the lock stops two threads from each
        // building a client.
        if (client == null) {
            synchronized (HttpClientHolder.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.connectTimeout(100, TimeUnit.SECONDS);
                    builder.readTimeout(50, TimeUnit.SECONDS);
                    builder.writeTimeout(150, TimeUnit.SECONDS);
                    client = builder.build();
                }
            }
        }
        return client;
    }
}
