/*
 * Click handler for an invite list's follow button. It sends a follow request for the invite's uid
 * through the SongApi singleton and does not change the row itself.
 */
package com.fenvovan.adapter;

import android.view.View;

import com.fenvovan.im.model.InviteInfo;
import com.fenvovan.api.SongApi;

class InviteAcceptListener implements View.OnClickListener {
    final InviteInfo invite;
    final InviteListAdapter adapter;

    InviteAcceptListener(InviteListAdapter adapter, InviteInfo invite) {
        this.adapter = adapter;
        this.invite = invite;
    }

    @Override
    public void onClick(View v) {
        SongApi.getInstance().addFocus(invite.uid);
    }
}
