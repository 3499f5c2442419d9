/*
 * Opens the KTV room whose id was given at construction, passing a null room info so
 * Navigator.openKtvRoom gets only the id.
 */
package com.fenvovan.im.adapter;

import android.view.View;

import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.util.Navigator;

class RoomJoinClickListener implements View.OnClickListener {
    final int roomId;
    final ChatListAdapter owner;

    RoomJoinClickListener(ChatListAdapter owner, int roomId) {
        this.owner = owner;
        this.roomId = roomId;
    }

    @Override
    public void onClick(View v) {
        Navigator.openKtvRoom(roomId, (KtvRoomInfo) null);
    }
}
