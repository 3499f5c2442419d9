/*
 * Writes runtime log lines to the Android log under the image loader's tag, at error, info, warn
 * or debug priority. Every public method funnels into printLog, which formats the arguments and
 * appends a throwable's stack trace. Debug output is dropped unless setVerbose(true) has been
 * called.
 */
package app.image.util;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 定义需要的运行时日志
 */
public final class AppLog {
    //定义运行时日志开关
    private static volatile boolean loggingEnabled = true;
    //定义调试日志开关
    private static volatile boolean verbose = false;

    /**
     * 外部更新调试状态
     * @param verbose true为可调试状态，false为非调试状态
     */
    public static void setVerbose(boolean verbose) {
        AppLog.verbose = verbose;
    }

    public static void error(String message, Object... args) {
        printLog(Log.ERROR, null, message, args);
    }

    public static void info(String message, Object... args) {
        printLog(Log.INFO, null, message, args);
    }

    public static void warn(String message, Object... args) {
        printLog(Log.WARN, null, message, args);
    }

    //NOTE : 仅在调试状态记录
    public static void debug(String message, Object... args) {
        // verbose is volatile, so a setVerbose call from another thread takes effect on later
        // debug calls.
        if (verbose) {
            printLog(Log.DEBUG, null, message, args);
        }
    }

    public static void logThrowable(Throwable ex) {
        printLog(Log.ERROR, ex, null);
    }

    private static void printLog(int priority, Throwable ex, String message, Object... args) {
        if (!loggingEnabled) return;

        // Formatting runs only when arguments are given, so a message containing a literal % and
        // no arguments is printed unchanged.
        if (args.length > 0) message = String.format(message, args);

        if (ex != null) {
            //NOTE: 如果没有内容，显示异常的内容
            if (message == null) message = ex.getMessage();
            //NOTE：捕获异常的内容与栈信息要打印出来
            message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(ex));
        }

        Log.println(priority, ImageLoader.TAG, message);
    }
}
