package com.fenvovan;

import com.utils.AppLog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Notes objects that should die with their screen. Held weakly, so the count logged on each call
 * shows the tracked objects that are still alive.
 */
public class LifeCycleTracker {
    private static final Map<Object, String> tracked = new WeakHashMap<>();

    public static synchronized void track(String name, Object object) {
        tracked.put(object, name);
        AppLog.debug("LifeCycleTracker", "track " + name + ", alive: " + tracked.size());
    }

    public static synchronized void untrack(Object object) {
        String name = tracked.remove(object);
        AppLog.debug("LifeCycleTracker", "untrack " + name + ", alive: " + tracked.size());
    }
}
