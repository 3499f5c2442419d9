/*
 * Makes the first and last items of the room grid span two columns and every other item one. For
 * example, with 6 items, positions 0 and 5 return 2.
 */
package com.fenvovan.fragments;

import android.support.v7.widget.GridLayoutManager;

class KtvRoomSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final KtvRoomListFragment fragment;

    KtvRoomSpanSizeLookup(KtvRoomListFragment owner) {
        fragment = owner;
    }

    @Override
    public int getSpanSize(int position) {
        int itemCount = fragment.recyclerView.getAdapter().getItemCount();
        //第一个和最后一个占两个格子
        if (position == 0 || position + 1 == itemCount)
            return 2;
        return 1;
    }
}
