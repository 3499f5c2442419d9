/*
 * Shows one target user and lets the current user follow them. start reads the user from
 * UserInfoManager, later non-cached updates for that uid refresh the view, and requestAddFocus
 * sends user.addFocus through a CommandDispatcher on the shared ApiClient. When the server reports
 * the follow, the cached user's fan flag is set and an attention message naming sender and
 * receiver goes out over the KTV queue. The constructor registers both listeners and destroy
 * releases them.
 */
package com.fenvovan.ktv.presenter;

import android.text.TextUtils;

import com.http.Response;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.api.ApiClient;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.utils.KtvAnalyticsHelper;
import com.fenvovan.ktv.utils.UserDisplayUtils;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.ResultCallback;

import java.util.Map;

import org.json.JSONObject;
import com.obtalin.im.IMProtoControler;

public class UserFocusPresenterImpl implements UserFocusPresenter, UserInfoManager.UserInfoListener,ResultCallback {
    private UserFocusView view;

    private CommandDispatcher requestListener;
    private ApiClient requestManager;

    /**
     * Stored as a long but cast to int for every lookup and request, so values beyond the int
     * range wrap.
     */
    private long  targetUid;

    private UserInfoManager userManager;

    public UserFocusPresenterImpl(long uid, UserFocusView view) {
        this.targetUid = uid;
        this.view = view;

        userManager = UserInfoManager.getInstance();
        userManager.addListener(this);

        requestManager =ApiClient.getInstance();

        ApiRequest request=new ApiRequest();
        request.addCommand("user.addFocus");

        requestListener = new CommandDispatcher(requestManager, this);
        requestManager.registerListener(requestListener, request);
    }

    @Override
    public void onUserInfoUpdated(int id,UserInfo userInfo, boolean fromCache) {
        // Updates from the cache and updates while the view is detached are ignored; only fresh
        // data for the target uid reaches the view.
        if (view == null || !view.isAttached() || fromCache) {
            return;
        }

        if (targetUid == id && view != null && userInfo != null) {
            view.showUser(userInfo);
        }
    }

    @Override
    public void destroy() {
        // Each listener is removed once; the null checks make a second destroy do nothing.
        if (userManager != null) {
            userManager.removeListener(this);
            userManager = null;
        }

        if(requestManager != null){
            requestManager.unregisterListener(requestListener);

            requestListener.clear();

            requestListener = null;
            requestManager = null;
        }
    }

    @Override
    public void start() {
        // A non-positive uid skips the lookup; otherwise any user returned immediately is shown.
        if (targetUid > 0) {
            UserInfo userInfo = userManager.getUserInfo((int)targetUid, 10);
            if (userInfo != null && view != null) {
                view.showUser(userInfo);
            }
        }
    }

    /**
     * Sends the follow request and records the analytics event at send time, before the server
     * answers. Non-positive uids do nothing.
     */
    public void requestAddFocus() {
        if (targetUid > 0) {
            requestManager.addFocus((int)targetUid);

            KtvAnalyticsHelper.getInstance().recordFollowUser();//分析
        }
    }

    /**
     * Only user.addFocus results are wrapped in a Response and handled; other commands are
     * ignored.
     */
    @Override
    public void onResultObject(String url,Object obj, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) return;

        handleResponse(url,obj, false);
    }

    @Override
    public void onResult(String url,HttpError error, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) return;

        handleError(url,error, false);
    }

    private void handleResponse(String url,Object obj, boolean fromUpload) {
        if (url.equals("user.addFocus")) {
            handleFocusResult(true, new Response(obj.toString()), fromUpload);
        }
    }

    private void handleError(String url,HttpError error, boolean fromUpload) {
        if (url.equals("user.addFocus")) {
            handleFocusResult(false, error, fromUpload);
        }
    }

    /**
     * On success, the uid and isFan in the response data decide the outcome. The cached UserInfo
     * for that uid gets the fan flag and is shown again; a uid missing from the cache changes
     * nothing. Failure codes in the Response and HttpErrors both go to ErrorMessages.
     */
    private void handleFocusResult(boolean success, Object obj, boolean fromUpload) {
        if (success) {
            Response response = (Response) obj;

            if (response.isSuccess()) {
                JSONObject jsonData = response.getData();
                long uid = jsonData.optLong("uid");
                boolean dbResult = jsonData.optBoolean("isFan");

                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo((int) uid);
                if (userInfo != null) {
                    userInfo.setFan(dbResult);

                    if (view != null) {
                        view.showUser(userInfo);
                    }

                    // Only a true isFan sends the attention message; a false isFan only updates
                    // the view.
                    if (dbResult) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            JSONObject jsonSender = new JSONObject();
                            UserInfo myUserInfo = UserInfoManager.getInstance().getMyInfo();
                            jsonSender.put("uid", myUserInfo.getUid());
                            // Names fall back to the uid number when the nickname is null; for
                            // example, uid 42 with no nickname is sent as 42.
                            jsonSender.put("name", myUserInfo.getNickname() == null ? myUserInfo.getUid() : myUserInfo.getNickname());
                            UserDisplayUtils.putTileIcons(jsonSender, myUserInfo.getUid());
                            jsonObject.put("sender", jsonSender);
                            JSONObject jsonReceiver = new JSONObject();
                            jsonReceiver.put("uid", userInfo.getUid());
                            jsonReceiver.put("name", userInfo.getNickname() == null ? userInfo.getUid() : userInfo.getNickname());
                            UserDisplayUtils.putTileIcons(jsonReceiver, userInfo.getUid());
                            jsonObject.put("receiver", jsonReceiver);
                            // Serialization or send failures are printed and do not undo the view
                            // update already made.
                            KtvQueueController.peekInstance().sendMessage(IMProtoControler.TYPE_ATTENTION, System.currentTimeMillis(), jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                ErrorMessages.showError(response.code);
            }
        } else {
            ErrorMessages.showError(((HttpError) obj).getCode());
        }
    }
}
