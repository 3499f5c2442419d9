/*
 * Lazily created singleton that forwards a few fixed analytics events to the API-layer reporter of
 * the same simple name and copies each one to the debug log. Each report method picks a category
 * and an event name from the AnalyticsEvents constants, then sends either a counted event with
 * value 1 or a timing.
 */
package com.fenvovan.util;

import com.utils.AppLog;

public class AnalyticsTracker {
    private static final String tag = "com.fenvovan.util.ra";
    private com.fenvovan.api.AnalyticsTracker reporter;
    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed tracker.
     */
    private static volatile AnalyticsTracker instance;

    private AnalyticsTracker() {
        reporter = com.fenvovan.api.AnalyticsTracker.getInstance();
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                // This second null check runs inside the lock, so two threads that both passed the
                // first check cannot each create a tracker.
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }

        return instance;
    }

    public void reportDefault() {
        String category = AnalyticsEvents.WorkStrings.userWorks;
        String eventName = AnalyticsEvents.WorkStrings.PlayerStrings.playFailed;
        int value = 1;

        reporter.sendEventWithValue(category, eventName, value);
        logEvent(category, eventName, value);
    }

    public void reportLoad(String songName, int value) {
        String category = AnalyticsEvents.DownloadStrings.accompanyDownload;
        // The song name is put into the format string only for the log line, because the timing
        // call below passes the raw format string as its variable name.
        String eventName = String.format(AnalyticsEvents.DownloadStrings.DownloadMessages.downloadDurationFormat, songName);

        logEvent(category, eventName, value);
        reporter.sendTiming(category, AnalyticsEvents.DownloadStrings.DownloadMessages.downloadDurationFormat, null, value);
    }

    public void reportResult(boolean success) {
        String category = AnalyticsEvents.DownloadStrings.accompanyDownload;
        String eventName = success ? AnalyticsEvents.DownloadStrings.DownloadMessages.downloadSuccess
                : AnalyticsEvents.DownloadStrings.DownloadMessages.downloadFailed;
        int value = 1;

        reporter.sendEventWithValue(category, eventName, value);
        logEvent(category, eventName, value);
    }

    private void logEvent(String firstName, String secondName, Object args) {
        AppLog.debug(tag, String.format("FirstName : %s , SecondName : %s , Args :  %s", firstName, secondName, args));
    }

}
