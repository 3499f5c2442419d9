/*
 * A click handler that opens SearchFriendsActivity through
 * ActivityStackManager.startTopActivityOfClass, whatever view was clicked.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.im.SearchFriendsActivity;

class SearchFriendsClickListener implements View.OnClickListener {
    final ChorusFriendsEmptyState host;

    SearchFriendsClickListener(ChorusFriendsEmptyState host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        ActivityStackManager.startTopActivityOfClass(SearchFriendsActivity.class);
    }
}
