/*
 * Cancel handler for the upload progress dialog. It sets the editor's uploadAborted flag and
 * cancels and aborts any running upload task. It then dismisses the dialog, allowing state loss,
 * and clears the editor's progressDialog field.
 */
package com.fenvovan.controller;

import android.view.View;

/**
 * Listens the cancel click in the upload progress dialog.
 */
class UploadCancelListener implements View.OnClickListener {
    final UploadProgressTask task;

    UploadCancelListener(UploadProgressTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.fragment.uploadAborted = true;
        if (task.fragment.uploadTask != null) {
            task.fragment.uploadTask.cancel();
            task.fragment.uploadTask.abortRequest();
        }
        if (task.fragment.progressDialog != null) {
            task.fragment.progressDialog.dismissAllowingStateLoss();
        }
        task.fragment.progressDialog = null;
    }
}
