package com.fenvovan.api;

/**
 * Web pages the app opens in its WebView; the feedback URL takes the melody id through
 * String.format.
 */
public class WebUrls {
    public static final String PRIVACY_URL = "http://karaoke.example/privacy.html";
    public static final String USER_AGREEMENT_URL = "https://www.karaoke.example/agreement.html";
    public static final String SONG_FEEDBACK_URL = "http://karaoke.example/app/feedBack?melodyId=%d";
    public static final String GOLD_HELP = "http://help.example/app/bundle2/";
    public static final String POPULARITY_LEVEL_URL = "http://webviews.example/app/normal_webviews2/views/porpularity.html";
    public static final String WEALTH_LEVEL_URL = "http://webviews.example/app/normal_webviews2/views/wealth.html";
}
