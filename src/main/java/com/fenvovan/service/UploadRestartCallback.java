/*
 * Ignores its Long argument and calls the service's onUploadCompletion, the same step
 * UploadCompleteCallback runs.
 */
package com.fenvovan.service;

import com.fenvovan.widget.Callback;

class UploadRestartCallback implements Callback<Long> {

    final UploadService service;

    UploadRestartCallback(UploadService service) {
        this.service = service;
    }

    @Override
    public void accept(Long param) {
        service.onUploadCompletion();
    }

}
