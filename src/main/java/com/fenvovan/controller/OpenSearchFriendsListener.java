/*
 * Click listener that opens SearchFriendsActivity on top of the activity stack; it holds its
 * owning empty view but does not use it.
 */
package com.fenvovan.controller;

import android.view.View;

import com.fenvovan.im.SearchFriendsActivity;
import com.fenvovan.api.ActivityStackManager;

class OpenSearchFriendsListener implements View.OnClickListener {
    final NoFeedEmptyView owner;

    OpenSearchFriendsListener(NoFeedEmptyView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ActivityStackManager.startTopActivityOfClass(SearchFriendsActivity.class);
    }
}
