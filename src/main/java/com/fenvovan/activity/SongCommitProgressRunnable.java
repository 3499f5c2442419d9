/*
 * Reports progress for an UploadTask once at least 300 ms have passed since startTime. It posts
 * the uploaded and total byte counts, then schedules cancelTask 300 ms later.
 */
package com.fenvovan.activity;

import com.http.HttpRequest;
import com.http.UploadRequest;

class SongCommitProgressRunnable implements Runnable {
    final SongCommitActivity.UploadTask task;

    SongCommitProgressRunnable(SongCommitActivity.UploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Nothing happens until the task has a request.
        if (task.httpRequest == null) return;
        final long now = System.currentTimeMillis();
        // report upload progress at most every 300 ms
        if (now - task.startTime >= 300L) {
            UploadRequest httpRequest2 = task.httpRequest;
            if (httpRequest2 instanceof HttpRequest) {
                HttpRequest request = (HttpRequest) httpRequest2;
                // Resetting startTime before posting starts the next 300 ms window; the byte
                // counts are cast to int.
                task.startTime = now;
                task.postProgress((int)request.getUploaded(), (int)request.getTotal());
                task.postTaskDelayed(task.cancelTask, 300);
            }
        }
    }
}
