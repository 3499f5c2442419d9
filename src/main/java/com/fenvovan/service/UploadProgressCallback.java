/*
 * Forwards upload byte counts to the owning task's postProgress, converting both Long values with
 * intValue.
 */
package com.fenvovan.service;

import com.fenvovan.widget.PairConsumer;

class UploadProgressCallback implements PairConsumer<Long, Long> {

    final UploadCallable task;

    UploadProgressCallback(UploadCallable task) {
        this.task = task;
    }

    @Override
    public void accept(Long current, Long total) {
        task.uploadTask.postProgress(current.intValue(), total.intValue());
    }

}
