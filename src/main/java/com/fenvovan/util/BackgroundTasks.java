package com.fenvovan.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for short jobs that must stay off the main thread, run in order.
 */
public class BackgroundTasks {
    private static Handler handler;

    private static synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("BackgroundTasks");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void execute(Runnable task) {
        handler().post(task);
    }

    public static void post(Runnable task) {
        handler().post(task);
    }

    public static void postDelayed(Runnable task, int delayMillis) {
        handler().postDelayed(task, delayMillis);
    }
}
