/*
 * Background call that performs the song upload for an UploadTask and returns the server's
 * response text. It picks the request type and stores it on the task while it runs. Progress is
 * relayed through UploadProgressCallback, and the result is kept on the task as well as returned.
 */
package com.fenvovan.service;

import com.http.HttpRequest;
import com.fenvovan.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

class UploadCallable implements Callable<String> {

    final UploadService.UploadTask uploadTask;

    UploadCallable(UploadService.UploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public String call() throws Exception {
        Map<String, String> params = new HashMap<>();
        // Without a query key the service's own request is used; otherwise a plain HTTP request
        if (CommonUtils.isNullOrEmpty(uploadTask.query)) {
            // SongUploadRequest is an inner class, so it is created on the task's service
            // instance.
            uploadTask.request = uploadTask.service.new SongUploadRequest();
        } else {
            uploadTask.request = new HttpRequest();
            // The query string names the parameter, and its value is always "song".
            params.put(uploadTask.query, "song");
        }
        uploadTask.request.prepare(uploadTask.url, params, uploadTask.body, new UploadProgressCallback(this));

        uploadTask.result = uploadTask.request.execute();
        // The request field is cleared once execute returns; if execute throws, the field keeps
        // the request.
        uploadTask.request = null;

        return uploadTask.result;
    }

}
