/*
 * A task that, when run under its task id, makes its ChatMessageManager send its pending messages.
 */
package com.fenvovan.im.utils;

import app.task.BaseTask;

class BoundTask extends BaseTask {
    final ChatMessageManager owner;
    BoundTask(ChatMessageManager owner, int taskId){
        super(taskId);
        this.owner = owner;
    }

    @Override
    protected void doTask() {
        owner.sendPendingMessages();

    }
}
