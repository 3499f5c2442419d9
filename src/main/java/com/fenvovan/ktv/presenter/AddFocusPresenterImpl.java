/*
 * Listens on the shared ApiClient for user.addFocus responses. For each one it marks the followed
 * user as focused in UserInfoCache and tells the view which uid was added. The constructor
 * registers the listener and destroy removes it; the ApiClient singleton keeps this presenter
 * until then. Errors are ignored and start does nothing.
 */
package com.fenvovan.ktv.presenter;

import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.api.ApiClient;
import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.UserInfoCache;
import com.fenvovan.ktv.beans.SimpleUserInfo;

import java.util.Map;

public class AddFocusPresenterImpl implements AddFocusPresenter, ApiClient.DataListener {

    private AddFocusView view;
    private ApiClient requestManager;

    public AddFocusPresenterImpl(AddFocusView view) {
        requestManager = ApiClient.getInstance();
        requestManager.registerListener(this, new ApiRequest("user.addFocus"));

        this.view = view;
    }

    @Override
    public void onError(String s, HttpError error) {
    }

    @Override
    public void onData(String s, Object o) {
        // The response key s carries the request parameters. Without them the followed uid is
        // unknown, so the event is dropped.
        Map<String, String> params = requestManager.parseParams(s);
        if (params == null) return;

        String focusUid = params.get("focusUid");

        try {
            // A missing or non-numeric focusUid throws here and the empty catch swallows it, so
            // the view is not notified.
            int targetUid = Integer.parseInt(focusUid);
            SimpleUserInfo info = UserInfoCache.getInstance().getUserOrFetch(targetUid);
            if (info != null) {
                info.focused = true;
            }

            view.onFocusAdded(targetUid);
        } catch (Exception ignore) {

        }
    }

    @Override
    public void start() {
    }

    @Override
    public void destroy() {
        requestManager.unregisterListener(this);
    }

    /**
     * Only asks the current queue controller to leave its queue.
     */
    @Override
    public void refreshFocusList() {
        KtvQueueController.peekInstance().leaveQueue();
    }
}
