package com.fenvovan.util;

import android.util.SparseBooleanArray;

/**
 * Who the signed-in user followed during this run, by uid, so screens can show it before the
 * server's lists are fetched again.
 */
public class FollowStateCache {
    private static final SparseBooleanArray followed = new SparseBooleanArray();

    public static synchronized void setFollowed(int uid, boolean isFollowed) {
        followed.put(uid, isFollowed);
    }
}
