/*
 * Handles the action menu for a followed user: row 0 opens a chat with that user, row 1 cancels
 * following them through SongApi, and any other row does nothing.
 */
package com.fenvovan.activity;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.im.fragments.AttenDialogFragment;
import com.fenvovan.api.SongApi;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.Navigator;

class AttenItemClickListener implements AttenDialogFragment.OnAttenItemClickListener {
	final FocusActivity activity;

	AttenItemClickListener(FocusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(ViewGroup parent, View view, int position, Parcelable item) {
		// The item must be a UserInfo, or this cast throws ClassCastException.
		UserInfo ui = (UserInfo)item;
		switch (position) {
		case 0: // 发送信息
			// Both actions are skipped while the activity's adapter is still null.
			if (activity.adapter != null) Navigator.openChat(ui.getUid(),ui.getNickname());
			break;
		case 1: // 取消关注
			if (activity.adapter != null) SongApi.getInstance().cancelFocus(ui.getUid());
			break;
		}
	}
}
