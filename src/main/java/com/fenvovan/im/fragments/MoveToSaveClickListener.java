/*
 * On click, shows a saving indicator and sends the group at selectedPosition, together with the
 * fragment's uid, to the presenter to move that friend.
 */
package com.fenvovan.im.fragments;

import android.view.View;

import com.fenvovan.R;
import com.fenvovan.im.model.GroupInfo;

class MoveToSaveClickListener implements View.OnClickListener {
	final IMGroupMoveToFragment fragment;
	
	MoveToSaveClickListener(IMGroupMoveToFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		GroupInfo group = fragment.adapter.getItem(fragment.selectedPosition);
		// Nothing happens when no group is found at that position or when uid is zero or negative.
		if (group != null && fragment.uid > 0) {
			fragment.showLoading(fragment.getString(R.string.saving));
			fragment.presenter.changeGroup(group.getGroupId(), fragment.uid);
		}
	}
}
