package com.fenvovan.component.ultraptr.mvc;

import app.task.BaseTask;

/**
 * A load run as a background task. Cancelling keeps a task that has not started from running; a
 * task already running goes on to its end, and the presenter that cancelled it drops its result.
 */
public class TaskLoadHandle implements LoadHandle {
    private final BaseTask task;

    public TaskLoadHandle(BaseTask task) {
        this.task = task;
    }

    @Override
    public void cancel() {
        task.cancel();
    }
}
