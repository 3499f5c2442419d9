/*
 * Handles pull gestures on the room user list. Pull-down replaces the list with the first 20 ids
 * and completes at once. Pull-up appends the next page and fetches its names, then completes 50 ms
 * later through the fragment's handler.
 */
package com.fenvovan.ktv.fragments;

import android.widget.ListView;

import com.fenvovan.component.pulltorefresh.PullToRefreshBase;
import com.utils.AppLog;

import java.util.List;

class UserListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final KtvRoomUserListFragment fragment;

    UserListRefreshListener(KtvRoomUserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        AppLog.error(KtvRoomUserListFragment.TAG, "onPullDownToRefresh");
        List<Integer> items = fragment.listener.getMicIdsInRange(0, 20);
        fragment.adapter.setItems(items);
        fragment.loadUserInfos(items);
        fragment.mListView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        AppLog.error(KtvRoomUserListFragment.TAG, "onPullUpToRefresh");
        // The offset is the current row count. With 20 rows, for example, it asks for up to 20 ids
        // starting at 20.
        List<Integer> items = fragment.listener.getMicIdsInRange(fragment.adapter.getCount(), 20);
        fragment.loadUserInfos(items);
        fragment.adapter.addAllUsers(items);
        fragment.handler.postDelayed(new StopRefreshRunnable(this), 50);
    }
}
