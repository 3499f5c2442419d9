// Stand-in for Google Analytics' Tracker: hits are dropped, nothing is tracked here.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    Tracker() {
    }

    public void send(Map<String, String> params) {
    }
}
