/*
 * Records the id of the thread that creates it, logs that id under the tag, and later tells
 * whether the calling thread is that same one.
 */
package com.utils;

public class ThreadChecker {

    private long threadId;

    protected String tag;

    public ThreadChecker(String tag) {
        this.tag = tag;
        this.threadId = Thread.currentThread().getId();
        AppLog.debugf("ThreadID","[%s] is in %d", tag, this.threadId);
    }

    public boolean isSameThread(String message) {
        long currentThreadId = Thread.currentThread().getId();
        return this.threadId == currentThreadId;
    }
}
