/*
 * Sends a complaint about a user, typed into a search-style input view, and reports the outcome
 * with toasts. The constructor registers a CommandDispatcher with the shared ApiClient for the
 * "user.complaintUser" command. Replies for that command come back through onResultObject or
 * onResult, which forward to handleSuccess or handleFailure. submit checks the typed text and the
 * network before it sends the request, and start sets the hint text. destroy unregisters the
 * dispatcher, so the shared client stops calling back into this presenter.
 */
package com.fenvovan.controller;

import android.content.Context;
import android.text.TextUtils;

import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.R;
import com.fenvovan.api.ApiClient;
import com.fenvovan.component.ultraptr.mvc.NetworkChecker;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.ResultCallback;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import java.util.HashMap;
import java.util.Map;

public class ComplaintPresenter implements SearchCallbacks, ResultCallback {
    private static final String TAG = "com.fenvovan.b.Ea";
    private SearchPageView view;
    private ApiClient manager;
    private CommandDispatcher callback;
    /**
     * Selects the complaint kind. Only 0 is handled, both for the hint in start and for sending in
     * submit. With any other value, submit clears the input without sending anything.
     */
    private int type;
    /**
     * For type 0 this must hold a "uid" whose toString parses as a long; otherwise submit throws
     * NumberFormatException.
     */
    private HashMap<String, Object> params;

    public ComplaintPresenter(SearchPageView view, int type, HashMap<String, Object> params) {
        this.view = view;
        this.type = type;
        this.params = params;
        ApiRequest request = new ApiRequest();
        request.add("user.complaintUser");
        manager = ApiClient.getInstance();
        callback = new CommandDispatcher(manager, this);
        // Registration ties this presenter to the process-wide ApiClient singleton until destroy
        // unregisters it.
        manager.registerListener(callback, request);
    }

    public void submit() {
        String text = view.getKeyword();

        if (TextUtils.isEmpty(text)) {
            ToastUtil.showShort(R.string.content_empty);
            return;
        }
        if (!NetworkChecker.isNetworkAvailable(view.getContext())) {
            ToastUtil.showShort(R.string.network_unavailable);
            return;
        }
        // The input is cleared before the request is sent, so the typed text is gone even if the
        // request later fails.
        view.clearInput();
        // type 0 is the complaint about a user
        if (type == 0) {
            long uid = Long.parseLong(params.get("uid").toString());
            manager.complaintUser(uid, text);
        }
    }

    @Override
    public void destroy() {
        // The null check makes repeated destroy calls harmless, because the first call nulls
        // manager.
        if (manager != null) {
            manager.unregisterListener(callback);
            callback.clear();
            callback = null;
            manager = null;
        }
    }

    @Override
    public void start() {
        String placeHolder = null;
        if (type == 0) {
            Context ctx = view.getContext();
            placeHolder = ctx.getString(R.string.complaints);
        }
        if (!TextUtils.isEmpty(placeHolder)) {
            view.setSearchText(placeHolder);
        }
    }

    @Override
    public void onResultObject(String cmd, Object obj, Map<String, String> response) {
        view.showLoading();
        // A reply with an empty command is ignored; handleSuccess then filters further by command
        // name.
        if (!TextUtils.isEmpty(cmd)) {
            handleSuccess(cmd, obj.toString(), false);
        }
    }

    @Override
    public void onResult(String cmd, HttpError error, Map<String, String> response) {
        view.showLoading();
        if (!TextUtils.isEmpty(cmd)) {
            handleFailure(cmd, error, false);
        }
    }

    private void handleSuccess(String cmd, Object obj, boolean cache) {
        AppLog.debug(TAG, "Success  cmd : " + cmd +
                "  Result : " + obj.toString() + "  LoadFromCache : " + cache);
        if (cmd.equals("user.complaintUser")) {
            Response response = new Response(obj.toString());
            if (response.isSuccess()) {
                ToastUtil.showShort(R.string.complaints_success);
                view.hideLoading();
            } else {
                ErrorMessages.getErrorMessage(response.code);
            }
        }
    }

    private void handleFailure(String cmd, HttpError failure, boolean cache) {
        AppLog.debug(TAG, "Faiture  cmd : " + cmd + "  Error : " +
                (failure.getDetail() == null ? " Error " : failure.getDetail()));
        if (cmd.equals("user.complaintUser")) {
            ErrorMessages.getErrorMessage(failure.getCode());
        }
    }
}
