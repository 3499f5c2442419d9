/*
 * Cancels an AsyncTask that has not finished, first dismissing and clearing the crash screen's
 * progress dialog; a finished task is left alone.
 */
package com.fenvovan.activity;

import android.os.AsyncTask;

class CrashTaskCancelRunnable implements Runnable {
    final CrashActivity activity;
    final AsyncTask task;

    CrashTaskCancelRunnable(CrashActivity activity, AsyncTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void run() {
        if (task.getStatus() == AsyncTask.Status.FINISHED) return;
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        activity.progressDialog = null;
        // cancel(true) also asks to interrupt the running background thread.
        task.cancel(true);
    }
}
