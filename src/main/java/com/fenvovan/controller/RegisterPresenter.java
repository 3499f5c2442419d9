/*
 * Sends one account registration request and reports its progress as integer states through
 * RegisterCallback. register() stores the form fields, queues an HTTP POST task with id 4066 and
 * sets pending. onResult passes replies for that id to handleResponse, which acts only while
 * pending, so a reply arriving after reset() is dropped. States: 0 sent, 1 reset, 2 failed, 3
 * succeeded.
 */
package com.fenvovan.controller;

import com.http.HttpJsonResponse;
import com.fenvovan.activity.RegisterActivity;
import com.fenvovan.net.UrlParams;
import com.fenvovan.util.UrlUtils;
import com.utils.AppLog;

import app.task.HttpJsonTask;
import app.task.TaskManager;

import org.json.JSONObject;

public class RegisterPresenter extends EventBusHolder implements HttpJsonTask.ResultCallback {
    public interface RegisterCallback {
        void onStateChanged(int state);
    }

    public String email;
    public String account;
    public String password;
    private RegisterActivity activity = null;
    private boolean pending = false;
    /**
     * Stays -1 when no JSON came back; a failed reply stores its code, and a successful one leaves
     * the previous value.
     */
    private int errorCode = -1;
    private RegisterCallback callback;

    public RegisterPresenter(final RegisterActivity activity, RegisterCallback callback) {
        super();
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResult(int taskId, int result, final JSONObject json) {
        if (4066 == taskId)
        {
            handleResponse(json);
        }
    }

    /**
     * Clears pending first, so a reply to the removed task that still arrives is ignored, then
     * reports state 1.
     */
    public void reset() {
        pending = false;

        TaskManager.getInstance().removeTask(4066);

        notifyState(1);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void register(String email, String account, String password) {
        this.email = email;
        this.account = account;
        this.password = password;

        UrlParams params = new UrlParams("user._registerRcAccount");
        params.put("email", email);
        params.put("account", account);
        // The same decoded password fills both password and passwordCheck, so the confirmation
        // always matches.
        params.put("password",  UrlUtils.decodeUrl(password));
        params.put("passwordCheck",  UrlUtils.decodeUrl(password));

        String body = params.build(false, true);

        HttpJsonTask task = new HttpJsonTask(4066, "https://api.service.example/?param=", "POST", body);
        task.setResultCallback(this);
        TaskManager.getInstance().addTask(task);

        pending = true;
        notifyState(0);
    }

    public void notifyState(int state) {
        if (callback != null)
            callback.onStateChanged(state);
    }

    /**
     * Clearing pending makes this run at most once per register() call.
     */
    private void handleResponse(JSONObject json) {
        if (!pending)
            return;

        pending = false;

        if (json == null) {
            errorCode = -1;
            notifyState(2);
        } else {
            AppLog.debug("RegisterController", "onRegister => " + json.toString());

            HttpJsonResponse response = new HttpJsonResponse(json);
            boolean success = response.isSuccess();
            if (!success)
                errorCode = response.code;

            notifyState(success ? 3 : 2);
        }
    }
}
