package com.fenvovan.activity;

import android.text.TextUtils;

import com.http.HttpRequest;
import com.fenvovan.util.CommonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Performs one upload for a SongCommitActivity.UploadTask on whatever thread calls it and returns
 * the response text. An empty task.param uses the activity's LocalUploadRequest with no files.
 * Otherwise an HttpRequest sends the param file as "song" and, when it exists, a sibling "_raw"
 * file as "voice". The request sits in task.httpRequest while it runs, and the result is also
 * stored in task.result.
 */
class UploadCallable implements Callable<String> {
    final SongCommitActivity.UploadTask task;

    UploadCallable(SongCommitActivity.UploadTask task) {
        this.task = task;
    }

    @Override
    public String call() throws Exception {
        Map<String, String> files = new HashMap<>();
        if (CommonUtils.isNullOrEmpty(task.param)) {
            task.httpRequest = task.activity.new LocalUploadRequest();
        } else {
            task.httpRequest = new HttpRequest();
            files.put(task.param, "song");
            if (!TextUtils.isEmpty(task.param)) {
                // Drops the last four characters and appends "_raw.m4a", so "/x/take.m4a" becomes
                // "/x/take_raw.m4a".
                String rawFile = task.param.substring(0, task.param.length() - 4) + "_raw.m4a";
                File file = new File(rawFile);
                if (file.exists()) {
                    files.put(rawFile, "voice");
                }
            }
        }
        task.httpRequest.send(task.url, files, task.content, new SongCommitProgressCallback(this));
        task.result = task.httpRequest.execute();
        // Cleared only after execute returns; if send or execute throws, task.httpRequest stays
        // set.
        task.httpRequest = null;
        return task.result;
    }
}
