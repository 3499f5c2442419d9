/*
 * Caches user profiles by uid and batches lookups for missing ones. requestUsers collects uids and
 * schedules PendingUidsFlushTask on the main handler, which sends one request for the whole set.
 * Results come back to onData through the ApiClient listener registered for user._getUsersInfo,
 * are stored, and are passed to each UserInfoListener.
 */
package com.fenvovan.ktv;

import android.os.Handler;
import android.util.SparseArray;

import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppApplication;
import com.fenvovan.api.ApiClient;
import com.fenvovan.ktv.beans.SimpleUserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserInfoCache implements ApiClient.DataListener {
    private static UserInfoCache instance;
    private SparseArray<SimpleUserInfo> users = new SparseArray<>();
    private Runnable flushTask = new PendingUidsFlushTask(this);
    private Handler handler = AppApplication.getInstance().getMainHandler();
    Set<Integer> pendingUids = new HashSet<>();

    public static UserInfoCache getInstance() {
        if (instance == null)
            instance = new UserInfoCache();
        return instance;
    }

    private UserInfoCache() {
        ApiRequest request = new ApiRequest("user._getUsersInfo");
        ApiClient.getInstance().registerListener(this, request);
    }

    /**
     * With shouldFetchIfAbsent false this is a pure cache read; a null result is not followed by a
     * fetch.
     */
    public SimpleUserInfo getUser(int uid, boolean shouldFetchIfAbsent) {
        SimpleUserInfo user = users.get(uid);
        if (shouldFetchIfAbsent && user == null) {
            requestUsers(uid);
        }
        return user;
    }

    public void removeUser(int uid) {
        users.delete(uid);
    }

    public SimpleUserInfo getUserOrFetch(int uid) {
        SimpleUserInfo user = users.get(uid);
        if (user == null) {
            requestUsers(uid);
        }
        return user;
    }

    /**
     * Debounces: each call cancels the scheduled flush and schedules it again 500 ms later, so
     * uids requested in a burst go out together once calls pause for 500 ms; the HashSet drops
     * duplicate uids.
     */
    public void requestUsers(int... uidList) {
        synchronized (pendingUids) {
            for (int uid : uidList) pendingUids.add(uid);
        }
        handler.removeCallbacks(flushTask);
        handler.postDelayed(flushTask, 500);
    }

    @Override
    public void onData(String method, Object result) {
        // A null result is ignored, as are errors in onError; nothing retries, and a later request
        // for the same uid starts a new fetch.
        if (result == null) {
            return;
        }
        List<SimpleUserInfo> userList = (List<SimpleUserInfo>) result;

        for (SimpleUserInfo u : userList) {
            // Each user is stored before listeners hear about it, so a listener reading the cache
            // already sees the new profile.
            users.put(u.uid, u);

            for (UserInfoListener listener : listeners) {
                listener.onUserInfoChanged(u.uid, u);
            }
        }
    }

    @Override
    public void onError(String method, HttpError error) {

    }

    /**
     * Null is ignored; a listener added twice is notified twice.
     */
    public void addListener(UserInfoListener l) {
        if (l == null) return;
        listeners.add(l);
    }

    private ArrayList<UserInfoListener> listeners = new ArrayList<>();

    public interface UserInfoListener {
        void onUserInfoChanged(int uid, SimpleUserInfo user);
    }

    public void clearUsers() {
        users.clear();
    }
}
