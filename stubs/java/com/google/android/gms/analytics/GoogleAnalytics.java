// Stand-in for Google Analytics: nothing is tracked here.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Unlike Google Analytics, ignores the configuration resource.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
