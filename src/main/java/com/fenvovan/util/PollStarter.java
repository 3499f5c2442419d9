/*
 * Runnable that sends message 1 to the uploader's handler and then calls its upload.
 */
package com.fenvovan.util;

class PollStarter implements Runnable {

    final FileUploader uploader;

    PollStarter(FileUploader uploader) {
        this.uploader = uploader;
    }
    @Override
    public void run() {
        uploader.handler.sendEmptyMessage(1);
        uploader.upload();
    }
}
