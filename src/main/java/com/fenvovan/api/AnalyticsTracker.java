/*
 * Sends timing and event hits to one Google Analytics tracker built from the app's tracker XML.
 * Durations can be measured by tag: startTiming stores a start time in a shared static map, and
 * endTiming computes the elapsed milliseconds, sends them and drops the tag.
 */
package com.fenvovan.api;

import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.utils.AppLog;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {

    private GoogleAnalytics analytics;
    private Tracker tracker;
    private static AnalyticsTracker instance;
    /**
     * Start times in milliseconds, keyed by tag; a second start with the same tag overwrites the
     * first.
     */
    static Map<String, Long> timestamps = new HashMap<>();

    private AnalyticsTracker() {
        analytics = GoogleAnalytics.getInstance(AppApplication.getInstance());
        tracker = analytics.newTracker(R.xml.app_tracker);
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void sendTiming(String category, String name, String label, long duration) {
        HitBuilders.TimingBuilder builder = new HitBuilders.TimingBuilder();
        builder.setCategory(category).setVariable(name).setValue(duration);

        // An empty or null label is left unset rather than sent.
        if (!TextUtils.isEmpty(label)) {
            builder.setLabel(label);
        }
        tracker.send(builder.build());
    }

    public static void startTiming(String tag) {
        timestamps.put(tag, System.currentTimeMillis());
    }

    /**
     * Does nothing when the tag has no start time, so an unstarted or already ended tag sends
     * nothing. Example: start at 1000 ms and end at 3500 ms sends 2500 and logs 2.50 seconds.
     */
    public static void endTiming(String tag, String category, String variable, String label) {
        Long start = timestamps.get(tag);

        if (start != null) {
            long dt = System.currentTimeMillis() - start;
            getInstance().sendTiming(category, variable, label, dt);
            timestamps.remove(tag);
            AppLog.debugf("GoogleAnalyticsManager", "send timing[%s]:%s,%s,%s,time:%.2f", tag, category, variable, label, dt/ 1000.0);
        }
    }

    /**
     * Uses fixed category and variable strings and puts the API name in the label.
     */
    public static void endNetworkTiming(String tag, String apiName) {
        endTiming(tag, "網絡請求", "接口調用", apiName);
    }

    /**
     * Always sends the value 1; use sendEventWithValue for another value.
     */
    public void sendEvent(String category, String name) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory(category).setAction(name).setValue(1);
        tracker.send(builder.build());
    }

    public void sendEventWithValue(String category, String name, long value) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory(category).setAction(name).setValue(value);
        tracker.send(builder.build());
    }

    public void sendEventWithLabel(String category, String name, String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory(category).setAction(name).setLabel(label).setValue(1);
        tracker.send(builder.build());
    }

    public void sendEventWithLabelValue(String category, String name, String label, long value) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory(category).setAction(name).setLabel(label).setValue(value);
        tracker.send(builder.build());
    }
}
