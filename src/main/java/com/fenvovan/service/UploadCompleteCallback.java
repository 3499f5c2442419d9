/*
 * Callback that ignores its Long argument and tells the upload service the upload has completed.
 */
package com.fenvovan.service;

import com.fenvovan.widget.Callback;

class UploadCompleteCallback implements Callback<Long> {

    final UploadService service;

    UploadCompleteCallback(UploadService service) {
        this.service = service;
    }

    @Override
    public void accept(Long param) {
        service.onUploadCompletion();
    }

}
