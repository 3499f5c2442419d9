package com.base;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * Base Application of the in-house libraries: one instance for the process and a main-thread
 * handler for work that must run on the UI thread.
 */
public class App extends Application {

    private static App instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
}
