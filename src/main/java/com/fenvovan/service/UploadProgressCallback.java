package com.fenvovan.service;

import com.fenvovan.widget.PairConsumer;

class UploadProgressCallback implements PairConsumer<Long, Long> {

    final UploadCallable task;

    UploadProgressCallback(UploadCallable task) {
        this.task = task;
    }

    @Override
    public void accept(Long param1, Long param2) {
        // Counts are narrowed with intValue(), so values above Integer.MAX_VALUE wrap.
        task.uploadTask.postProgress(param1.intValue(), param2.intValue());
    }

}
