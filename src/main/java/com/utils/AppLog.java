/*
 * Sends app log calls to Android's Log at a chosen priority. When remote logging is switched on in
 * NoticeManager, it also copies each message into the chat message queue. Most public helpers lead
 * into the private log(int, String, String, Exception). That method first applies the static level
 * filter and then, whatever that filter decided, calls sendRemote. The formatting variants go
 * through format, so a bad format string gives a placeholder message rather than an exception. The
 * level field is static, so setLevel affects every caller in the process.
 */
package com.utils;

import android.util.Log;

import com.fenvovan.api.NoticeManager;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.utils.ChatMessageManager;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

public class AppLog {
    /**
     * Lowest priority that still reaches Android's log. It defaults to VERBOSE, the lowest of the
     * five priorities used here, so everything prints until setLevel raises it.
     */
    private static int level = Log.VERBOSE;

    public static void setLevel(int level) {
        AppLog.level = level;
    }

    public static void error(String msg) {
        log(Log.ERROR, "LogUtils", msg, null);
    }

    public static void errorf(String tag, String fmt, Object... args) {
        log(Log.ERROR, tag, format(fmt, args), null);
    }

    public static void infof(String tag, String fmt, Object... args) {
        log(Log.INFO, tag, format(fmt, args), null);
    }

    public static void warnf(String tag, String fmt, Object... args) {
        log(Log.WARN, tag, format(fmt, args), null);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    /**
     * Posts the throwable to the Bugly crash reporter as a caught exception; it is neither written
     * to the local log nor forwarded remotely.
     */
    public static void report(Throwable e) {
        CrashReport.postCatchedException(e);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void info(String msg) {
        log(Log.INFO, "LogUtils", msg, null);
    }

    public static void print(String msg) {
        System.out.println(msg);
    }

    public static void verbose(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    /**
     * Goes straight to BuglyLog at debug priority, skipping both the level filter and remote
     * forwarding.
     */
    public static void logToBugly(String tag, String fmt, Object... args) {
        BuglyLog.d(tag, format(fmt, args));
    }

    public static void debugf(String tag, String fmt, Object... args) {
        log(Log.DEBUG, tag, format(fmt, args), null);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    /**
     * logTag is a comma-separated filter. If its first entry is "ALL", every tag matches;
     * otherwise the tag must equal one entry exactly. Example: with logTag "Chat,Net", a call
     * tagged "Net" matches the second entry and queues one message whose content is "Net#" plus
     * msg, and the break stops a second copy. The message goes to logUid when that is positive,
     * otherwise to -4.
     */
    public static void sendRemote(String tag, String msg) {
        if (NoticeManager.logTag != null) {
            String[] array = NoticeManager.logTag.split(",");
            if (array != null) {
                for (String str : array) {
                    if ("ALL".equals(array[0]) || str.equals(tag)) {
                        ChatInfo info = new ChatInfo();
                        info.type = 1;
                        info.content = tag + "#" + msg;
                        if (NoticeManager.logUid > 0) {
                            info.uid = NoticeManager.logUid;
                        } else {
                            info.uid = -4;
                        }
                        ChatMessageManager.peekInstance().addPendingMessage(info, false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Catches any failure from String.format, such as a conversion with no matching argument. It
     * prints the stack trace and returns "format:" plus the exception message, so a bad pattern
     * never makes logging throw.
     */
    private static String format(String fmt, Object... args) {
        String msg;
        try {
            msg = String.format(fmt, args);
        } catch (Throwable e) {
            String errorMsg = e.getMessage();
            e.printStackTrace();
            msg = "format:" + errorMsg;
        }
        return msg;
    }

    public static void error(Exception e) {
        log(Log.ERROR, "LogUtils", e.getMessage(), e);
    }

    public static void errorf(String fmt, Object... args) {
        log(Log.ERROR, "LogUtils", format(fmt, args), null);
    }

    public static void error(String tag, String msg, Exception e) {
        log(Log.ERROR, tag, msg, e);
    }

    public static void debug(String msg) {
        log(Log.DEBUG, "LogUtils", msg, null);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    // Short and formatting names other callers use (also through Logger).
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void e(String tag, String fmt, Object... args) {
        errorf(tag, fmt, args);
    }

    public static void print(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void log(String tag, String fmt, Object... args) {
        debugf(tag, fmt, args);
    }

    public static void debug(String tag, String fmt, Object... args) {
        debugf(tag, fmt, args);
    }

    public static void info(String tag, String fmt, Object... args) {
        infof(tag, fmt, args);
    }

    /**
     * Uses only Android's per-tag check; the level field set through setLevel plays no part here.
     */
    public static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    private static void log(int priority, String tag, String msg, Exception tr) {
        // Android priorities rise from VERBOSE to ERROR, so with level set to Log.WARN only warn
        // and error calls print. The switch picks the Log method that matches the priority and
        // passes the throwable only when one was given.
        if (priority >= level) {
            switch (priority) {
                case Log.ERROR:
                    if (tr == null) {
                        Log.e(tag, msg);
                    } else {
                        Log.e(tag, msg, tr);
                    }

                    break;
                case Log.WARN:
                    if (tr == null) {
                        Log.w(tag, msg);
                    } else {
                        Log.w(tag, msg, tr);
                    }
                    break;
                case Log.INFO:
                    if (tr == null) {
                        Log.i(tag, msg);
                    } else {
                        Log.i(tag, msg, tr);
                    }
                    break;
                case Log.DEBUG:
                    if (tr == null) {
                        Log.d(tag, msg);
                    } else {
                        Log.d(tag, msg, tr);
                    }
                    break;
                case Log.VERBOSE:
                    if (tr == null) {
                        Log.v(tag, msg);
                    } else {
                        Log.v(tag, msg, tr);
                    }
                    break;
            }
        }

        // This call sits outside the level check, so a message dropped locally is still forwarded
        // when logEnabled is true.
        if (NoticeManager.logEnabled) {
            sendRemote(tag, msg);
        }
    }

}
