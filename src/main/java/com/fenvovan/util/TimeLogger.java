/*
 * Measures elapsed wall-clock milliseconds between start and stop, and logs the value under the
 * tag prefixed with TimeLogger_. create returns a logger that is already started. Calling stop
 * without a prior start measures from a startTime of 0.
 */
package com.fenvovan.util;

import com.utils.AppLog;

public class TimeLogger {
    public String tag;
    private long startTime;
    private long stopTime;
    private long elapsedTime;

    public TimeLogger(String tag) {
        this.tag = "TimeLogger_" + tag;
    }

    /**
     * Can be called again and again; each call logs the time since the last start.
     */
    public TimeLogger stop() {
        stopTime = System.currentTimeMillis();
        elapsedTime = stopTime - startTime;
        AppLog.debug(tag, "useTime " + elapsedTime);
        return this;
    }

    public TimeLogger start() {
        startTime = System.currentTimeMillis();
        return this;
    }

    public static TimeLogger create(String tag) {
        TimeLogger timeLogger = new TimeLogger(tag);
        timeLogger.start();
        return timeLogger;
    }
}
