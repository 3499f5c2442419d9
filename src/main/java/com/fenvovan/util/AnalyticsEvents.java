/*
 * Constant names only, nested by area: user works with a player failure label, and accompaniment
 * downloads with their outcome and timing labels.
 */
package com.fenvovan.util;

/**
 * Category and label names of the analytics events AnalyticsTracker sends.
 */
public class AnalyticsEvents {

    public static class WorkStrings {
        public static final String userWorks = "User Works";

        public static class PlayerStrings {
            public static final String playFailed = "Play Failed";
        }
    }

    public static class DownloadStrings {
        public static final String accompanyDownload = "Accompaniment Download";

        /**
         * Labels for the accompaniment download category; downloadDurationFormat is a
         * String.format pattern.
         */
        public static class DownloadMessages {
            /** Takes the song name. */
            public static final String downloadDurationFormat = "Download Time: %s";
            public static final String downloadSuccess = "Download Succeeded";
            public static final String downloadFailed = "Download Failed";
        }
    }
}
