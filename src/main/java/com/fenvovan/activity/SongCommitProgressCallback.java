/*
 * Forwards upload progress pairs from UploadCallable to its UploadTask, limited to one update per
 * time window, and then reposts the task's cancel runnable with a delay.
 */
package com.fenvovan.activity;

import com.fenvovan.widget.PairConsumer;

class SongCommitProgressCallback implements PairConsumer<Long, Long> {
    final UploadCallable callable;

    SongCommitProgressCallback(UploadCallable callable) {
        this.callable = callable;
    }

    @Override
    public void accept(Long step, Long progress) {
        long now = System.currentTimeMillis();

        // progress updates are throttled to one every 300 ms
        if ((now - callable.task.startTime) < 300L) {
            return;
        }

        // Both Long values are narrowed to int, so values above Integer.MAX_VALUE wrap.
        callable.task.postProgress(step.intValue(), progress.intValue());
        callable.task.startTime = now;

        SongCommitActivity.UploadTask uploadTask = callable.task;
        uploadTask.cancelTask(uploadTask.cancelTask);
        uploadTask.postTaskDelayed(uploadTask.cancelTask, 300);
    }
}
