package com.http;

/**
 * Names shared by the upload code: the preferences that keep the state of interrupted uploads,
 * keyed by the file path.
 */
public class HttpConfig {
    public static final String PREFS_NAME = "upload_info";
}
