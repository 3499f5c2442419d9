/*
 * On each click, calls SongApi.addFocus with the uid of the UserInfo captured when this listener
 * was built.
 */
package com.fenvovan.adapter;

import android.view.View;

import com.fenvovan.api.SongApi;
import com.fenvovan.model.UserInfo;

class UserClickListener implements View.OnClickListener {
    final FocusIconAdapter owner;
    final UserInfo user;

    UserClickListener(FocusIconAdapter owner, UserInfo user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        SongApi.getInstance().addFocus(user.getUid());
    }
}
