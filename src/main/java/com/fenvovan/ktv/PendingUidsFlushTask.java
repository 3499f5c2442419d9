/*
 * Sends one user-info request for all uids in UserInfoCache.pendingUids and then empties the set,
 * holding its lock so requestUsers can't add a uid between the two steps.
 */
package com.fenvovan.ktv;

import com.fenvovan.api.ApiClient;

class PendingUidsFlushTask implements Runnable {
    final UserInfoCache owner;
    PendingUidsFlushTask(UserInfoCache c) {
        owner = c;
    }
    @Override
    public void run() {
        synchronized (owner.pendingUids) {
            ApiClient.getInstance().getUsersInfoByIds(owner.pendingUids);
            owner.pendingUids.clear();
        }
    }
}
