/*
 * Handles a tap on a group row by opening a rename dialog prefilled with the group's current name;
 * ModifyGroupInputListener then submits the new name for that group.
 */
package com.fenvovan.im.fragments;

import android.view.View;

import com.fenvovan.R;
import com.fenvovan.adapter.BaseListAdapter;
import com.fenvovan.dialog.InputDialog;
import com.fenvovan.im.model.GroupInfo;

class GroupItemClickListener extends BaseListAdapter.NoOpItemEventListener {
	final IMGroupManageFragment fragment;
	
	GroupItemClickListener(IMGroupManageFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(View view, int position) {
		GroupInfo group = fragment.adapter.getItem(position);
		// Only groups with a positive id can be renamed; rows whose id is zero or negative do
		// nothing on tap.
		if (group.getGroupId() > 0) {
			// 输入新的分组名
			InputDialog dialog = InputDialog.newInstance(
					fragment.getString(R.string.friend_group_name_modify),
					fragment.getString(R.string.friend_group_name_hint, 20),
					group.getGroupName(),
					20,
					new ModifyGroupInputListener(this, group));
			// This reuses the same tag as the add-group dialog.
			dialog.show(fragment.getChildFragmentManager(), "new_friend_group_dialog");
		}
	}
}
