/*
 * Submits a new password for account recovery once both password fields agree. The password is
 * sent as a POST through the shared TaskManager.
 */
package com.fenvovan.activity;

import android.view.View;
import android.widget.Toast;

import app.task.HttpJsonTask;
import app.task.TaskManager;
import com.fenvovan.net.UrlParams;

class FindPwdSubmitListener implements View.OnClickListener {
    final FindPwdActivity activity;

    FindPwdSubmitListener(FindPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The two texts are compared exactly, so two empty fields count as matching and are
        // submitted. Any difference only shows a short toast and sends nothing.
        if (!activity.passwordInput.getText().toString().equals(activity.confirmPasswordInput.getText().toString())) {
            Toast.makeText(activity, "兩次密碼輸入不一致", Toast.LENGTH_SHORT).show();
        } else {
            UrlParams urlParams = new UrlParams("user._resetLostAccount");
            urlParams.put("new_password", activity.passwordInput.getText().toString());
            String content = urlParams.build(false, true);
            // The activity is set as the task's callback, so the server reply is handled there and
            // not in this listener.
            HttpJsonTask httpJsonTask = new HttpJsonTask(4097,
                    "https://api.karaoke.example/?param=", "POST", content);
            httpJsonTask.setCallback(activity);
            TaskManager.getInstance().addTask(httpJsonTask);
        }
    }
}
