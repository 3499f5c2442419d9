/*
 * Formats timestamps in epoch seconds with a caller-given pattern, and formats durations in
 * seconds or milliseconds as clock strings. formatDuration writes through one static Formatter
 * backed by a shared StringBuilder and clears the builder before each use.
 */
package com.fenvovan.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class DurationFormatter {

    private static SimpleDateFormat dateFormatter;
    private static StringBuilder mSharedBuilder = new StringBuilder();
    private static Formatter formatter = new Formatter(mSharedBuilder, Locale.getDefault());

    static {
        dateFormatter = new SimpleDateFormat("MM-dd");
    }

    public static String formatTimestamp(String formatter, long timestamp) {
        if (timestamp > 0) {
            // The timestamp is in seconds and is multiplied by 1000 for Date. Zero or negative
            // values give an empty string.
            return new SimpleDateFormat(formatter, Locale.getDefault()).format(new Date(timestamp * 1000));
        }
        return "";
    }

    /**
     * 把秒数格式化为 mm:ss，超过一小时时为 h:mm:ss
     */
    public static String formatDuration(int duration) {
        // E.g. 3725 gives second 5, minute 2 and hour 1, so the result is 1:02:05. 125 gives
        // 02:05. Hours are not wrapped at 24.
        int l_second = duration % 60;
        int l_minute = (duration / 60) % 60;
        int l_hour = (duration / 3600);


        // Cleared so that Formatter output holds only this call's result.
        mSharedBuilder.setLength(0);
        if (l_hour > 0) {
            return formatter.format("%d:%02d:%02d", l_hour, l_minute,
                    l_second).toString();
        } else {
            return formatter.format("%02d:%02d", l_minute,
                    l_second).toString();
        }
    }

    public static String formatMillis(int durationMillis) {
        // Truncates to whole seconds, e.g. 1999 ms gives 00:01.
        return formatDuration(durationMillis / 1000);
    }
}
