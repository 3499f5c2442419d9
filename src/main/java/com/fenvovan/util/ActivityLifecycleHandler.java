/*
 * Works out whether the app has a started or resumed activity by counting lifecycle callbacks in
 * static counters that all instances share, and holds work back until the app is resumed.
 * runWhenForeground either runs a task at once or pushes it onto pendingTasks. The next
 * onActivityResumed that leaves the app in the foreground posts a PendingTaskRunner to the UI
 * thread, and that runner drains the stack. The counters change only through these callbacks.
 */
package com.fenvovan.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenvovan.AppApplication;
import com.utils.AppLog;

import java.util.Stack;

public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private static int resumedCount;
    private static int pausedCount;
    private static int startedCount;
    private static int stoppedCount;
    /**
     * PendingTaskRunner reads this stack too. Tasks are popped last in, first out, so the task
     * deferred most recently runs first.
     */
    static Stack<Runnable> pendingTasks = new Stack<>();

    public ActivityLifecycleHandler() {

    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        AppLog.warn("ActLifecycleHandler", "application is visible: " + (startedCount > stoppedCount));

    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
        AppLog.warn("ActLifecycleHandler", "application is in foreground: " + (resumedCount > pausedCount));

        if (isInForeground()) {
            postPendingTasks();
        }
    }



    @Override
    public void onActivityPaused(Activity activity) {
        pausedCount++;
        AppLog.warn("ActLifecycleHandler", "application is in foreground: " + (resumedCount > pausedCount));
    }


    @Override
    public void onActivityStopped(Activity activity) {

        stoppedCount++;
        AppLog.warn("ActLifecycleHandler", "application is visible: " + (startedCount > stoppedCount));


    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Every pause follows a resume, so the difference between the two counters is the number of
     * activities resumed now. Before the first resume both are 0, and this returns false.
     */
    public static boolean isInForeground(){
        return resumedCount > pausedCount;
    }


    /**
     * In the foreground the task runs at once on the caller's thread. Otherwise it waits for the
     * next resume, and a runnable pushed twice runs twice.
     */
    public static void runWhenForeground(Runnable runnable) {
        if (isInForeground()) {
            runnable.run();

        } else {

            pendingTasks.push(runnable);
        }
    }

    private static void postPendingTasks() {
        AppApplication.getInstance().runOnUiThread(new PendingTaskRunner());
    }


}
