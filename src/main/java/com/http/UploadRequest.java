package com.http;

import com.fenvovan.widget.PairConsumer;

import java.util.Map;

/**
 * One upload request: prepare with the URL, the files (path to form field), the encoded param
 * string and a progress callback (bytes sent, bytes total), then execute, which blocks and returns
 * the reply text.
 */
public interface UploadRequest {
    boolean prepare(String url, Map<String, String> files, String param, PairConsumer<Long, Long> progress);

    String execute();

    void cancel();

    // Other names the callers use: send = prepare, upload = prepare and execute.
    default boolean send(String url, Map<String, String> files, String param, PairConsumer<Long, Long> progress) {
        return prepare(url, files, param, progress);
    }

    default String upload(String url, Map<String, String> files, String param, PairConsumer<Long, Long> progress) {
        return prepare(url, files, param, progress) ? execute() : null;
    }

    /**
     * The reply of the last execute, when the request keeps it.
     */
    default String getResponse() {
        return null;
    }
}
