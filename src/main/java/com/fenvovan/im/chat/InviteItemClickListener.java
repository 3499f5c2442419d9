/*
 * Handles taps on invite search rows for FriendInviteFragment, opening the user's profile by uid
 * and nickname.
 */
package com.fenvovan.im.chat;

import android.view.View;
import android.widget.AdapterView;

import com.fenvovan.im.model.InviteInfo;
import com.fenvovan.util.Navigator;

class InviteItemClickListener implements AdapterView.OnItemClickListener {
    final FriendInviteFragment owner;

    InviteItemClickListener(FriendInviteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InviteInfo info = (InviteInfo) parent.getItemAtPosition(position);
        // Rows whose user is not a fan do nothing when tapped.
        if (info.isFan) {
            Navigator.openUserInfo(info.uid, info.nickname);
        }
    }
}
