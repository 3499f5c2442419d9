/*
 * Every query and request is forwarded to the shared UserInfoManager, and the two local listener
 * interfaces are adapted to UserInfoManager.UserInfoListener. Each add wraps the caller's listener
 * in a forwarder, registers the forwarder with UserInfoManager and keeps it in listeners under the
 * caller's own object. Removal therefore needs the same object that was added. Adding the same
 * object again unregisters its old forwarder first, so it is never called twice per update.
 */
package com.fenvovan.util;

import com.fenvovan.api.UserInfoManager;
import com.fenvovan.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user and other users' cached profiles, as some screens ask for them; the data and
 * the requests are UserInfoManager's.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();
    /**
     * Key is the caller's listener, of either interface; value is the forwarder registered with
     * UserInfoManager. Both interfaces share this map, so one object added through both add
     * methods keeps only the forwarder of the later add.
     */
    private final Map<Object, UserInfoManager.UserInfoListener> listeners = new HashMap<>();

    public interface UserInfoListener {
        void onUserInfoLoaded(int uid, UserInfo info, boolean fromNetwork);
    }

    public interface UserUpdateListener {
        void onUserUpdate(int uid, UserInfo info, boolean fromNetwork);
    }

    public static UserManager getInstance() {
        return instance;
    }

    private static UserInfoManager manager() {
        return UserInfoManager.getInstance();
    }

    public int getUid() {
        return manager().getMyUid();
    }

    public int getUserId() {
        return getUid();
    }

    public UserInfo getCurrentUser() {
        return manager().getMyInfo();
    }

    public UserInfo getUserInfo() {
        return getCurrentUser();
    }

    /**
     * The cached profile, asking the server again when it is older than maxAge seconds.
     */
    public UserInfo getUserInfo(int uid, int maxAge) {
        return manager().getUserInfo(uid, maxAge);
    }

    public UserInfo getUserById(int uid) {
        return manager().getUserInfo(uid);
    }

    public UserInfo getCachedUser(int uid) {
        return manager().getCachedUserInfo(uid);
    }

    public void saveUser(UserInfo info) {
        manager().cacheUserInfo(info);
    }

    /**
     * Asks the server for the user's profile; listeners hear when it arrives.
     */
    public void loadUserInfo(int uid) {
        manager().getUserInfo(uid, true, true, 1);
    }

    public void requestUserInfo() {
        manager().refreshMyInfo();
    }

    public void addUserInfoListener(final UserInfoListener listener) {
        addListener(listener, new UserInfoManager.UserInfoListener() {
            @Override
            public void onUserInfoUpdated(int uid, UserInfo info, boolean fromNetwork) {
                listener.onUserInfoLoaded(uid, info, fromNetwork);
            }
        });
    }

    public void addUserListener(final UserUpdateListener listener) {
        addListener(listener, new UserInfoManager.UserInfoListener() {
            @Override
            public void onUserInfoUpdated(int uid, UserInfo info, boolean fromNetwork) {
                listener.onUserUpdate(uid, info, fromNetwork);
            }
        });
    }

    public void removeUserInfoListener(UserInfoListener listener) {
        removeListener(listener);
    }

    public void removeUserListener(UserUpdateListener listener) {
        removeListener(listener);
    }

    /**
     * Removing the old entry first matters: put alone would overwrite the map entry and leave the
     * old forwarder registered and unreachable. Synchronized keeps this map and UserInfoManager's
     * registrations in step, and removeListener re-enters the same lock.
     */
    private synchronized void addListener(Object key, UserInfoManager.UserInfoListener forwarder) {
        removeListener(key);
        listeners.put(key, forwarder);
        manager().addListener(forwarder);
    }

    /**
     * A key never added, or already removed, finds no forwarder and changes nothing.
     */
    private synchronized void removeListener(Object key) {
        UserInfoManager.UserInfoListener forwarder = listeners.remove(key);
        if (forwarder != null) {
            manager().removeListener(forwarder);
        }
    }
}
