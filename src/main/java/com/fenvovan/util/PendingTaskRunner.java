/*
 * Drains ActivityLifecycleHandler.pendingTasks on the UI thread, popping until the stack is empty,
 * so tasks pushed during the loop run too.
 */
package com.fenvovan.util;

/**
 * runs all the pending operations;
 */

final class PendingTaskRunner implements Runnable{
    @Override
    public void run() {

        while(!ActivityLifecycleHandler.pendingTasks.isEmpty()) {
            Runnable task = ActivityLifecycleHandler.pendingTasks.pop();
            task.run();
        }

    }


}
