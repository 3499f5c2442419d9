package com.http;

/**
 * The upload state preferences under the name MyWorksActivity reads (the same store as
 * HttpConfig.PREFS_NAME).
 */
public class UploadPreferences {
    public static final String NAME = HttpConfig.PREFS_NAME;
}
