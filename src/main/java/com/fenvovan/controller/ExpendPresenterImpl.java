/*
 * Loads a paged wallet history for one record type, shows the bean and point balances, and opens a
 * recharge web page when a pay URL arrives. The constructor hands itself to the view and registers
 * a CommandDispatcher with the shared ApiClient for "coin.myWallet" and "commodity.getPayUrl".
 * Replies return through onResultObject or onResult, which route them by command to
 * handleWalletResult or handlePayUrlResult. start, refresh, reload and loadMore set or reuse the
 * page counter and call requestPage. That counter later decides whether a reply replaces or
 * extends the adapter's items, and destroy unregisters the dispatcher.
 */
package com.fenvovan.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.R;
import com.fenvovan.activity.WebViewActivity;
import com.fenvovan.adapter.WalletAdapter;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.ApiClient;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.gson.ExpendInfo;
import com.fenvovan.model.source.LoaderTag;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.ResultCallback;
import com.utils.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpendPresenterImpl implements ExpendPresenter, LoaderTag, ResultCallback {
    private final String TAG = ExpendPresenterImpl.class.getName();
    private ApiClient manager;
    private CommandDispatcher callback;
    private ExpendView view;
    private Context context;
    /**
     * The record type this instance shows. Both result handlers drop replies whose "type" entry
     * differs from it.
     */
    private int type;
    private int beans;
    private int points;
    /**
     * A 1-based page index that refresh resets and loadMore advances. A wallet reply is treated as
     * the first page only when this equals 1.
     */
    private int page = 1;
    private int pageSize = 20;
    private WalletAdapter adapter;
    /**
     * Stays true until the first successful wallet reply. While it is set, a failure shows the
     * view's full load-error state, not only an error message.
     */
    private boolean loading;

    public ExpendPresenterImpl(Context context, int type, ExpendView view) {
        this.view = view;
        // Gives this presenter to the view through its ValueCallback before any request is made.
        this.view.onResult(this);
        this.context = context;
        this.type = type;
        loading = true;
        manager = ApiClient.getInstance();
        callback = new CommandDispatcher(manager, this);
        ApiRequest request = new ApiRequest();
        request.add("coin.myWallet");
        request.add("commodity.getPayUrl");
        manager.registerListener(callback, request);
    }

    public void refresh() {
        page = 1;
        requestPage(page, pageSize);
    }

    public void reload() {
        requestPage(page, pageSize);
    }

    /**
     * The page is advanced before the request and not rolled back if the request fails, so a later
     * reload asks for the same advanced page.
     */
    public void loadMore() {
        page += 1;
        requestPage(page, pageSize);
    }

    private void requestPage(int pageIndex, int pageSize) {
        manager.getMyWallet(type, pageIndex, pageSize);
    }

    @Override
    public void destroy() {
        loading = false;
        if (manager != null) {
            manager.unregisterListener(callback);
            callback.clear();
            manager = null;
            callback = null;
        }
    }

    @Override
    public void start() {
        view.setLoading(true);
        requestPage(page, pageSize);
    }

    @Override
    public void onResultObject(String cmd, Object obj, Map<String, String> response) {
        if (!TextUtils.isEmpty(cmd)) {
            if (cmd.equals("coin.myWallet")) {
                // The response map must carry a numeric "type" entry; if it is missing,
                // Integer.parseInt throws.
                handleWalletResult(true, obj, false, Integer.parseInt(response.get("type")));
            } else if (cmd.equals("commodity.getPayUrl")) {
                handlePayUrlResult(true, obj, false, Integer.parseInt(response.get("type")));
            }
        }
    }

    @Override
    public void onResult(String cmd, HttpError error, Map<String, String> response) {
        if (!TextUtils.isEmpty(cmd)) {
            if (cmd.equals("coin.myWallet")) {
                handleWalletResult(false, error, false, Integer.parseInt(response.get("type")));
            } else if (cmd.equals("commodity.getPayUrl")) {
                handlePayUrlResult(false, error, false, Integer.parseInt(response.get("type")));
            }
        }
    }

    private void handleWalletResult(boolean success, Object obj, boolean cache, int type) {
        if (this.type != type) {
            return;
        }
        if (success) {
            String json = obj.toString();
            AppLog.error("Chat", "Result  : " + json + "  " + type);
            Response response = new Response(json);
            if (response.isSuccess()) {
                JSONObject object = response.getData();
                beans = object.optInt("beans", 0);
                points = object.optInt("points", 0);
                // The balances are also written into the cached user info, so later reads of
                // getMyInfo return the new values.
                UserInfo myInfo = UserInfoManager.getInstance().getMyInfo();
                myInfo.bean = beans;
                myInfo.point = points;
                view.updateBeans(beans, points);
                JSONArray array = object.optJSONArray("list");
                int total = (array == null) ? 0 : array.length();
                // Stays null when the reply has no list or an empty one; in that case setItems or
                // appendItems receives null.
                ArrayList<ExpendInfo> list = null;
                for (int i = 0; i < total; i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    if (item != null) {
                        ExpendInfo info = new ExpendInfo();
                        info.toObject(item);
                        list.add(info);
                    }
                }
                if (adapter == null) {
                    adapter = new WalletAdapter(type);
                    view.setAdapter(adapter);
                }
                // Page 1 replaces the adapter contents, and any later page is appended.
                if (1 == page) {
                    adapter.setItems(list);
                } else {
                    adapter.appendItems(list);
                }
                if (adapter.getDataCount() <= 0) {
                    view.empty();
                } else {
                    int size = (list == null ? 0 : list.size());
                    // Example: with pageSize 20, a page of 20 items keeps pull-from-end loading
                    // on. A page of 7 items means there is no further page, so pulling is
                    // disabled.
                    if (size < pageSize) {
                        view.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    view.setLoading(false);
                }
                loading = false;
            } else {
                if (loading) {
                    view.showLoadError();
                }
                ErrorMessages.showError(response.code);
            }
        } else {
            HttpError error = (HttpError) obj;
            if (loading) {
                view.showLoadError();
            }
            ErrorMessages.showError(error.getCode());
        }
        // Runs after success and after both failure paths, so the view's refresh indicator is
        // finished for every reply of this presenter's type.
        view.finishLoading();
    }

    private void handlePayUrlResult(boolean success, Object obj, boolean cache, int type) {
        if (this.type != type) {
            return;
        }
        if (success) {
            if (view != null) {
                view.setLoading(false);
            }
            String json = obj.toString();
            Response response = new Response(json);
            if (response.isSuccess()) {
                JSONObject object = response.getData();
                String payUrl = object.optString("payUrl");
                int uid = object.optInt("uid");
                // The web page is opened from the activity on top of the stack, not from the
                // context stored in this presenter.
                Context context = ActivityStackManager.getInstance().getTopActivity();
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("ACTION_WEBVIEW_URL", payUrl);
                intent.putExtra("ACTION_WEBVIEW_TITLE", context.getString(R.string.wallet_recharge));
                ActivityStackManager.startTopActivity(intent);
            } else {
                ErrorMessages.showError(response.code);
            }
        } else {
            HttpError error = (HttpError) obj;
            if (view != null) {
                view.setLoading(false);
            }
            ErrorMessages.showError(error.getCode());
        }
    }
}
