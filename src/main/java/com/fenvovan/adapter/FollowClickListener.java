/*
 * Sends a follow request for the user through SongApi.addFocus on tap; the row and its icon are
 * not changed here.
 */
package com.fenvovan.adapter;

import android.view.View;

import com.fenvovan.api.SongApi;
import com.fenvovan.model.UserInfo;

class FollowClickListener implements View.OnClickListener {
    final FriendCardAdapter adapter;
    final UserInfo user;

    FollowClickListener(FriendCardAdapter adapter, UserInfo user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        SongApi.getInstance().addFocus(user.getUid());
    }
}
