/*
 * Makes the last adapter position span 2 grid columns and every other position span 1. For
 * example, with 5 items, position 4 is wide. The item count is read again on each call.
 */
package com.fenvovan.fragments;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

class LastRoomWideSpanLookup extends GridLayoutManager.SpanSizeLookup {

    final TabbedKtvRoomListFragment fragment;
    final RecyclerView recyclerView;

    LastRoomWideSpanLookup(TabbedKtvRoomListFragment owner, RecyclerView recyclerView) {
        fragment = owner;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getSpanSize(int position) {
        int count = recyclerView.getAdapter().getItemCount();
        if ((position + 1) == count) {
            return 2;
        }
        return 1;
    }
}
