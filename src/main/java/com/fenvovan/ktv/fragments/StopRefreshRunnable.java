/*
 * Marks the user list's pull-to-refresh as complete when it runs, after being posted with a delay.
 */
package com.fenvovan.ktv.fragments;

class StopRefreshRunnable implements Runnable {
    final UserListRefreshListener listener;

    StopRefreshRunnable(UserListRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.mListView.onRefreshComplete();
    }
}
