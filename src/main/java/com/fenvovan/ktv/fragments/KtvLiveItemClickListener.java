/*
 * Opens a user info card when an item in the live fragment's list adapter is tapped.
 */
package com.fenvovan.ktv.fragments;

import android.view.View;

import com.fenvovan.ktv.ItemAdapter;

class KtvLiveItemClickListener implements ItemAdapter.ItemClickListener {

    final KtvLiveFragment fragment;
    final ItemAdapter adapter;

    KtvLiveItemClickListener(KtvLiveFragment fragment, ItemAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(int position, View itemView) {
        // Positions at or past the adapter's count are ignored before any lookup is made.
        if (position >= adapter.getCount()) return;
        int identity = adapter.getUserId(position);
        // Only a positive user id opens the card, and the item's view type is passed along with
        // the id.
        if (identity > 0) {
            fragment.showUserInfoCard(identity, adapter.getItemViewType(position));
        }
    }

}
