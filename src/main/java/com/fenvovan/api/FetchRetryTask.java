/*
 * Retries the current user's info fetch by passing the manager's own myUid back to setMyUid.
 */
package com.fenvovan.api;

class FetchRetryTask implements Runnable {
    final UserFetchCallback owner;
    FetchRetryTask(UserFetchCallback callback){
        owner = callback;
    }
    @Override
    public void run() {
        owner.owner.setMyUid(owner.owner.myUid);
    }
}
