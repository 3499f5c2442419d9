/*
 * Shows and edits the blacklist of one room. The constructor registers a CommandDispatcher on the
 * shared ApiClient for the list, add and remove commands, and start requests the list. A list
 * result builds the adapter; add and remove results update the matching row's blackListType and
 * show a toast. Tapping a row's action removes a user whose type is 1 and adds any other, so the
 * list must load before toggles can update rows.
 */
package com.fenvovan.controller;

import android.text.TextUtils;

import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.R;
import com.fenvovan.adapter.BlackListAdapter;
import com.fenvovan.api.ApiClient;
import com.fenvovan.model.gson.BlackListInfo;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.ResultCallback;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;
import com.utils.GsonHelper;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RoomBlacklistPresenter implements BlackListPresenter, ResultCallback,BlackListAdapter.OnBlackListActionListener
{

    private static final String TAG = "com.fenvovan.b.Ya";
    private BlackListView view;
    private ApiClient roomManager;
    private CommandDispatcher requestListener;
    private int roomId;
    private BlackListAdapter adapter;

    public RoomBlacklistPresenter(BlackListView view, int id)
    {
        this.view = view;
        roomId = id;

        roomManager = ApiClient.getInstance();

        ApiRequest requests = new ApiRequest();
        requests.add("roomblacklist.addInBlacklist");
        requests.add("roomblacklist.delFromBlacklist");
        requests.add("roomblacklist.roomBlacklist");

        requestListener = new CommandDispatcher(roomManager, this);
        roomManager.registerListener(requestListener, requests);
    }



    @Override
    public void onResultObject(String cmd, Object obj, Map<String, String> v)
    {
        if (!TextUtils.isEmpty(cmd))
        {
            handleResult(cmd, obj, false, v);
        }
    }

    @Override
    public void destroy()
    {
        if (roomManager != null)
        {
            roomManager.unregisterListener(requestListener);
            requestListener.clear();
            requestListener = null;
            roomManager = null;
        }
    }

    @Override
    public void start()
    {
        // Content is shown and loading hidden before the request, so no loading state is shown
        // while the list is fetched.
        view.showContent();
        view.hideLoading();
        roomManager.roomBlacklist(roomId);
    }

    @Override
    public void onResult(String cmd, HttpError error, Map<String, String> v)
    {
        if (!TextUtils.isEmpty(cmd))
        {
            handleError(cmd, error);
        }
    }

    private void handleResult(String cmd, Object result, boolean loadFromCache, Map<String, String> params)
    {
        log(" Cmd : " + cmd + " LoadFromCache :" + loadFromCache + " Result : " + result.toString());
        if (cmd.equals("roomblacklist.roomBlacklist"))
        {
            Response response = new Response(result.toString());
            if (response.isSuccess())
            {
                JSONObject data = response.getData();
                if (data != null && !data.isNull("blacklist"))
                {
                    String json = data.optString("blacklist");
                    // The type token gives Gson the generic list type needed to build
                    // BlackListInfo items.
                    Type form = new BlackListTypeToken(this).getType();
                    List<BlackListInfo> blackListInfos = (List<BlackListInfo>) GsonHelper.fromJson(json, form);
                    // A null or empty list shows the empty view, as does a missing "blacklist"
                    // field.
                    if (blackListInfos != null && blackListInfos.size() != 0)
                    {
                        adapter = new BlackListAdapter(blackListInfos, this);
                        view.setAdapter(adapter);
                        view.showContent();
                    } else
                    {
                        view.empty();
                    }
                } else
                {
                    view.empty();
                }
            } else
            {
                // A failed list response shows both the server error message and the error view.
                ErrorMessages.showError(response.getErrorCode());
                view.showError();
            }
        }else if(cmd.equals("roomblacklist.delFromBlacklist") || cmd.equals("roomblacklist.addInBlacklist")){
            Response response = new Response(result.toString());
            if(response.isSuccess()){
                // The uid comes from the request's "user" parameter; a missing or unparsable value
                // gives 0, which skips the row update but still shows the toast.
                int uid = CommonUtils.parseIntOr(params.get("user"), 0);
                // Any command other than delFromBlacklist counts as an add.
                boolean isAdd = cmd.equals("roomblacklist.delFromBlacklist")?false:true;
                if(uid > 0){
                    // A uid not found in the adapter leaves every row unchanged.
                    int index = adapter.indexOfUid(uid);if(index >=0){
                        BlackListInfo blackListInfo = adapter.getItem(index);
                        // 1 marks a blacklisted user and 2 a removed one, matching onActionClick,
                        // where 1 triggers removal.
                        blackListInfo.blackListType = isAdd?1:2;
                        adapter.notifyItemChanged(index);
                    }
                }
                ToastUtil.showShort(isAdd?R.string.blacklist_put_user_in_success:R.string.blacklist_push_user_out_success);
            }else {
                ErrorMessages.showError(response.errorCode);
            }

        }

    }

    private void handleError(String cmd, HttpError error)
    {
        // Only a failed list load switches to the error view; add and remove failures only show a
        // message.
        if (cmd.equals("roomblacklist.roomBlacklist"))
        {
            log("Error : " + error.getMessage() + "  ");
            view.showError();
        } else
        {
            ErrorMessages.showError(error.getCode());
        }
    }

    private void log(String s)
    {
        AppLog.debug(TAG, s);
    }

    @Override
    public void onActionClick(int position, BlackListInfo userInfo)
    {
        if (userInfo.blackListType == 1)
        {
            roomManager.delFromBlacklist(roomId, userInfo.uid);
        } else {

            roomManager.addInBlacklist(roomId, userInfo.uid);
        }

    }


}
