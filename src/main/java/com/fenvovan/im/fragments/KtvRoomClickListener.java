/*
 * On click, opens the KTV room whose id was bound at construction, passing no room details, only
 * that id.
 */
package com.fenvovan.im.fragments;

import android.view.View;

import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.util.Navigator;

class KtvRoomClickListener implements View.OnClickListener {
	final IMFriendsFragment.FriendsAdapter adapter;
	final int roomId;
	
	KtvRoomClickListener(IMFriendsFragment.FriendsAdapter adapter, int roomId) {
		this.adapter = adapter;
		this.roomId = roomId;
	}
	
	@Override
	public void onClick(View v) {
		Navigator.openKtvRoom(roomId, (KtvRoomInfo) null);
	}
}
