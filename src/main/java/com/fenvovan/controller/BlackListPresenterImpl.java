/*
 * Drives the blacklist screen. The constructor registers a CommandDispatcher with ApiClient for
 * three blacklist commands, start() requests the user's list, and replies come back through
 * onResultObject or onResult keyed by command name. A list reply builds a BlackListAdapter that
 * calls back into onActionClick. A put-in or push-out reply updates the cached UserInfo and the
 * matching adapter row. destroy() unregisters the dispatcher and drops the ApiClient reference, so
 * start() and onActionClick cannot be used afterward.
 */
package com.fenvovan.controller;

import android.text.TextUtils;

import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.adapter.BlackListAdapter;
import com.fenvovan.api.ApiClient;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.gson.BlackListInfo;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.ResultCallback;
import com.utils.AppLog;
import com.utils.GsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BlackListPresenterImpl implements BlackListPresenter, ResultCallback,
        BlackListAdapter.OnBlackListActionListener {

    private BlackListView view;
    private static final String TAG = "com.fenvovan.b.o";
    private ApiClient requestManager;
    private CommandDispatcher commandListener;
    private BlackListAdapter adapter;

    public BlackListPresenterImpl(BlackListView view) {
        this.view = view;
        this.requestManager = ApiClient.getInstance();
        // Only these command names are routed to this presenter, and the strings must match the
        // ones compared in handleResponse and handleError.
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.add("blacklist.putUserIn");
        apiRequest.add("blacklist.pushUserOut");
        apiRequest.add("blacklist.UserBlackList");
        commandListener = new CommandDispatcher(requestManager, this);
        requestManager.registerListener(commandListener, apiRequest);
    }

    @Override
    public void onResultObject(String cmd, Object data, Map<String, String> extras) {
        // An empty command name cannot match any branch, so such replies are dropped.
        if (!TextUtils.isEmpty(cmd)) {
            handleResponse(cmd, data, false);
        }
    }

    @Override
    public void destroy() {
        // The null check makes a second destroy() call do nothing.
        if (requestManager != null) {
            requestManager.unregisterListener(commandListener);
            commandListener.clear();
            commandListener = null;
            requestManager = null;
        }
    }

    @Override
    public void start() {
        view.showContent();
        view.hideLoading();
        requestManager.userBlackList();
    }

    @Override
    public void onResult(String cmd, HttpError error, Map<String, String> extras) {
        if (!TextUtils.isEmpty(cmd)) {
            handleError(cmd, error);
        }
    }


    private void handleResponse(String cmd, Object data, boolean isLoadedFromCache) {
        // Every reply is logged, and data must be non-null because toString() is called on it here
        // and in both branches below.
        log(" Cmd : " + cmd + " LoadFromCache :" + isLoadedFromCache + " Result : " + data.toString());
        if (cmd.equals("blacklist.UserBlackList")) {
            Response response = new Response(data.toString());
            if (response.isSuccess()) {
                JSONObject json = response.getJson();
                // A missing or null blacklist field counts as an empty list, not an error.
                if (json == null || json.isNull("blacklist")) {
                    view.empty();
                    return;
                }
                // The TypeToken subclass carries the generic List<BlackListInfo> type to Gson,
                // which a plain class literal cannot express.
                List<BlackListInfo> list = GsonHelper.fromJson(
                        json.optString("blacklist"), new UserBlackListTypeToken(this).getType());
                if (list == null || list.size() == 0) {
                    view.empty();
                } else {
                    // Each successful list reply builds a new adapter, and the put-in and push-out
                    // branch below needs this adapter to exist already.
                    adapter = new BlackListAdapter(list, this);
                    view.setAdapter(adapter);
                    view.showContent();
                }
            } else {
                ErrorMessages.showError(response.getError());
                view.showError();
            }
        } else if (cmd.equals("blacklist.pushUserOut") ||
                cmd.equals("blacklist.putUserIn")) {
            Response response = new Response(data.toString());
            if (response.isSuccess()) {
                JSONObject json = response.getJson();
                // An objUser of 0 or an absent one names no user, so nothing is updated.
                int objectUid = json.optInt("objUser", 0);
                if(objectUid>0){
                    boolean inBlackList = json.optBoolean("inBlackList", false);
                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(objectUid);
                    if (userInfo != null) {
                        userInfo.setInBlackList(inBlackList);
                        UserInfoManager.getInstance().cacheUserInfo(userInfo);
                    }
                    int index = adapter.indexOfUid(objectUid);
                    if (index >= 0) {
                        BlackListInfo item = adapter.getItem(index);
                        // Type 1 marks a user who is blocked and type 2 one who was released;
                        // onActionClick reads the same value to decide what the next tap does.
                        item.blackListType = inBlackList ? 1 : 2;
                        adapter.notifyItemChanged(index);
                    }
                }
            } else {
                ErrorMessages.showErrorText(response.msg);
            }
        }
    }

    private void handleError(String cmd, HttpError error) {
        // Only a failed list load switches the screen to its error state, while a failed put-in or
        // push-out only shows a message.
        if (cmd.equals("blacklist.UserBlackList")) {
            log("Error : " + error.getDetail() + "  ");
            view.showError();
        } else {
            ErrorMessages.showErrorText(error.getMessage());
        }
    }

    private void log(String msg) {
        AppLog.debug(TAG, msg);
    }

    @Override
    public void onActionClick(int position, BlackListInfo item) {
        // blackListType 1 means the user is blocked, so the tap removes them; any other value puts
        // them back. The row itself changes only when the reply reaches handleResponse.
        if (item.blackListType == 1) {
            requestManager.pushUserOut(item.uid);
        } else {
            requestManager.putUserInBlacklist(item.uid);
        }
    }

}
