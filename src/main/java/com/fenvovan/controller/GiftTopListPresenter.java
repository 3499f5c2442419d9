/*
 * Loads one of two gift ranking lists and drives a GiftView through its loading, content, empty
 * and error states. The constructor registers a CommandDispatcher on the shared ApiClient for only
 * the command that matches type. start() shows loading and sends the request, and the outcome
 * comes back through onResultObject or onResult. destroy() unregisters and nulls the client, so
 * start must not be called after destroy.
 */
package com.fenvovan.controller;

import android.text.TextUtils;

import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.adapter.GiftRankAdapter;
import com.fenvovan.api.ApiClient;
import com.fenvovan.model.gson.GiftPeopleInfo;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.ResultCallback;
import com.utils.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftTopListPresenter implements GiftViewCallback, ResultCallback {
    private final String TAG = GiftTopListPresenter.class.getName();
    private GiftView listener;
    private GiftRankAdapter adapter;
    private ApiClient giftManager;
    private CommandDispatcher requestListener;

    // 1: received gifts list, 2: sent gifts list
    private int type;

    public GiftTopListPresenter(int type, GiftView listener) {
        this.listener = listener;
        this.type = type;
        this.giftManager = ApiClient.getInstance();

        // Only the command for this list type is registered; a type other than 1 or 2 registers
        // nothing, and start then sends no request.
        ApiRequest requests = new ApiRequest();
        if(type == 2)
            requests.add("tool._sendGiftTopList");
        else if(type == 1)
            requests.add("tool._gainGiftTopList");

        this.requestListener = new CommandDispatcher(this.giftManager, this);
        this.giftManager.registerListener(this.requestListener, requests);
    }

    @Override
    public void onResultObject(String cmd, Object obj, Map<String, String> v) {
        if (!TextUtils.isEmpty(cmd))
            handleResult(cmd, obj, false);
    }

    @Override
    public void destroy() {
        // The null check makes a second destroy call do nothing.
        if (giftManager != null) {
            giftManager.unregisterListener(requestListener);
            requestListener.clear();
            requestListener = null;
            giftManager = null;
        }
    }

    @Override
    public void start() {
        log("Start : "+type);
        // Loading is shown before the request is sent; the result replaces it.
        listener.showLoading();
        if(type ==1)
            giftManager.gainGiftTopList();
        else if(type == 2)
            giftManager.sendGiftTopList();
    }

    @Override
    public void onResult(String cmd, HttpError error, Map<String, String> v) {
        if (!TextUtils.isEmpty(cmd)) {
            handleError(cmd, error);
        }
    }

    private void handleResult(final String cmd, Object result, boolean loadFromCache) {
        log("Cmd : " + cmd + "  loadFromCache : " + loadFromCache + "  Result :" + result.toString());
        // Results for the other list's command are ignored, so each presenter reacts only to its
        // own type.
        if((cmd.equals("tool._gainGiftTopList") && type ==1) || (cmd.equals("tool._sendGiftTopList") && type == 2)) {
            Response response = new Response(result.toString());
            if (response.isSuccess()) {
                JSONObject data = response.getData();
                // A missing or null "list" field counts as empty (true); only a failed response
                // counts as an error (false).
                if (data != null && !data.isNull("list")) {
                    JSONArray tops = data.optJSONArray("list");
                    int size = tops.length();
                    // list stays null for an empty array, so zero entries fall through to the
                    // empty state below.
                    List<GiftPeopleInfo> list = null;
                    for (int i = 0; i < size; i++) {
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        GiftPeopleInfo top = new GiftPeopleInfo();
                        top.toObject(tops.optJSONObject(i));
                        list.add(top);
                    }
                    if (list != null && list.size() > 0) {
                        adapter = new GiftRankAdapter(listener.getContext(), list);
                        listener.setAdapter(adapter);
                        listener.showContent();
                    } else {
                        listener.showEmptyOrError(true);
                    }
                } else {
                    listener.showEmptyOrError(true);
                }
            } else {
                listener.showEmptyOrError(false);
            }
        }
    }

    /**
     * Every transport error shows the error state, whatever the command.
     */
    private void handleError(String cmd, HttpError error) {
        listener.showEmptyOrError(false);
    }

    private void log(String s)
    {
        AppLog.debug(TAG, s);
    }
}
