/*
 * Follow-button handler for invite rows in InviteAdapter. A click sends a follow request for the
 * invite's uid through the SongApi singleton. It also keeps a reference to the row's holder.
 */
package com.fenvovan.adapter;

import android.view.View;

import com.fenvovan.im.model.InviteInfo;
import com.fenvovan.api.SongApi;

class ProfileInviteAcceptListener implements View.OnClickListener {
    final InviteInfo invite;
    final InviteAdapter.InviteViewHolder holder;

    ProfileInviteAcceptListener(InviteAdapter.InviteViewHolder holder, InviteInfo inviteInfo) {
        this.holder = holder;
        this.invite = inviteInfo;
    }

    @Override
    public void onClick(View v) {
        SongApi.getInstance().addFocus(invite.uid);
    }
}
