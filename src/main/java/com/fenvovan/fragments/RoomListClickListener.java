/*
 * On click, calls the fragment's onLoadMore with the RecyclerView captured at construction, so a
 * tapped view takes the same load-more path.
 */
package com.fenvovan.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class RoomListClickListener implements View.OnClickListener {
    final TabbedKtvRoomListFragment fragment;
    final RecyclerView recyclerView;

    RoomListClickListener(TabbedKtvRoomListFragment enclosingObject, RecyclerView recyclerView) {
        this.fragment = enclosingObject;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View v) {
        fragment.onLoadMore(recyclerView);
    }
}
