/*
 * Sends a tap on the list footer's text to KtvRoomListFragment.onLoadMore, so the page load can be
 * retried by hand.
 */
package com.fenvovan.fragments;

import android.view.View;

class RoomListRetryClickListener implements View.OnClickListener {

    final KtvRoomListFragment fragment;

    RoomListRetryClickListener(KtvRoomListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onLoadMore(fragment.recyclerView);
    }
}
