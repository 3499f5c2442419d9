/*
 * Sends new-user analytics under one fixed category, but only after trackFirstLaunch has created
 * the instance; before that every method does nothing.
 */
package com.fenvovan.api;

public class NewUserStats {

    private NewUserStats() {}
    private static NewUserStats instance;

    /**
     * The instance is set before trackEvent so that event passes the null check; later calls send
     * nothing.
     */
    public static void trackFirstLaunch() {
        if (instance == null) {
            instance = new NewUserStats();
            trackEvent("首次打开APP");
        }
    }

    public static void startTiming(String key) {
        if (instance != null) {
            AnalyticsTracker.startTiming(key);
        }
    };

    public static void endTiming(String key, String api) {
        if (instance != null) {
            // The empty label is dropped by sendTiming.
            AnalyticsTracker.endTiming(key, "新用戶統計", api, "");
        }
    };

    public static void trackEvent(String category) {
        if (instance != null) {
            AnalyticsTracker.getInstance().sendEvent("新用戶統計", category);
        }
    };

    public static void trackEventWithLabel(String action, String label) {
        if (instance != null) {
            AnalyticsTracker.getInstance().sendEventWithLabelValue("新用戶統計", action, label, 1);
        }
    };

    /**
     * Sends the value as a timing hit with no label.
     */
    public static void trackValue(String label, long value) {
        trackTiming(label, null, value);
    }

    public static void trackTiming(String name, String label, long value) {
        if (instance != null) {
            AnalyticsTracker.getInstance().sendTiming("新用戶統計", name, label, value);
        }
    }
}
