/*
 * On click, shows a deleting indicator and asks the group fragment's presenter to remove the group
 * bound at construction, which is identified only by its group id.
 */
package com.fenvovan.im.fragments;

import android.view.View;

import com.fenvovan.R;
import com.fenvovan.im.model.GroupInfo;

class DeleteGroupClickListener implements View.OnClickListener {
	final IMGroupManageFragment fragment;
	final GroupInfo group;
	
	DeleteGroupClickListener(IMGroupManageFragment fragment, GroupInfo group) {
		this.fragment = fragment;
		this.group = group;
	}
	
	@Override
	public void onClick(View v) {
		fragment.showLoading(fragment.getString(R.string.friend_group_deleting));
		fragment.presenter.removeGroup(group.getGroupId());
	}
}
