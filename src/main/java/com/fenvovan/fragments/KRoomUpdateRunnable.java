/*
 * Runnable that, when run, starts an automatic refresh on the given KRoomFragment's refreshView.
 */
package com.fenvovan.fragments;

class KRoomUpdateRunnable implements Runnable {
    final KRoomFragment fragment;

    KRoomUpdateRunnable(KRoomFragment kRoomFragment) {
        this.fragment = kRoomFragment;
    }

    @Override
    public void run() {
        fragment.refreshView.autoRefresh();
    }
}
