/*
 * On tap asks ApiClient to set the user's dynamic-feed visibility to the opposite of seeDynamic;
 * the flag itself is not changed here.
 */
package com.fenvovan.adapter;

import android.view.View;

import com.fenvovan.api.ApiClient;
import com.fenvovan.model.UserInfo;

class FriendCircleClickListener implements View.OnClickListener {
    final FriendCardAdapter adapter;
    final UserInfo user;

    FriendCircleClickListener(FriendCardAdapter adapter, UserInfo user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        ApiClient.getInstance().changeDynamicShow(user.getUid(), !user.seeDynamic);
    }
}
