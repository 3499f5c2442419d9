package com.fenvovan.im.utils;

import app.task.BaseTask;

/**
 * When run, has the owning MessageCacheManager delete the records queued for deletion.
 */
class DelegatingTask extends BaseTask {
    final MessageCacheManager owner;

    DelegatingTask(MessageCacheManager owner) {
        this.owner = owner;
    }

    @Override
    protected void doTask() {
        owner.flushPendingIds();
    }
}
