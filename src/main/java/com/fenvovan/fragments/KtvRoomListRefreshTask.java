/*
 * When run, marks the room list's refresh view complete, which ends its pull-to-refresh.
 */
package com.fenvovan.fragments;

class KtvRoomListRefreshTask implements Runnable {
    final KtvRoomListFragment fragment;

    KtvRoomListRefreshTask(KtvRoomListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshView.refreshComplete();
    }
}
