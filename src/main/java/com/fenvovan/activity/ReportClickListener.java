/*
 * Click handler that removes the task with id 4067 from the TaskManager singleton; the activity
 * reference is only stored.
 */
package com.fenvovan.activity;

import android.view.View;

import app.task.TaskManager;

class ReportClickListener implements View.OnClickListener {
    final ResetPasswordActivity activity;

    ReportClickListener (ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TaskManager.getInstance().removeTask(4067);
    }
}
