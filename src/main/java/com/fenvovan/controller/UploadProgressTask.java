/*
 * Runnable that shows the uploading dialog on the editor's activity and stores it in
 * progressDialog. Its cancel button goes to an UploadCancelListener, which reaches the editor
 * through this task.
 */
package com.fenvovan.controller;

import com.fenvovan.R;
import com.fenvovan.util.DialogUtils;

/**
 * A task to start the uploading progress dialog.
 */
class UploadProgressTask implements Runnable {
    final ProfileEditor fragment;

    UploadProgressTask(ProfileEditor fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.progressDialog = DialogUtils.showLoading(fragment.activity,
                fragment.getStringRes(R.string.uploading), new UploadCancelListener(this));
    }
}
