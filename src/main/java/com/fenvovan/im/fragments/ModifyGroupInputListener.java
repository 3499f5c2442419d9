/*
 * Receives the confirmed text from the rename dialog opened by GroupItemClickListener. Empty input
 * only shows a toast, while a real name is sent with the bound group's id to the presenter after a
 * modifying indicator appears.
 */
package com.fenvovan.im.fragments;

import android.text.TextUtils;

import com.fenvovan.R;
import com.fenvovan.dialog.InputDialog;
import com.fenvovan.im.model.GroupInfo;
import com.fenvovan.util.ToastUtil;

class ModifyGroupInputListener implements InputDialog.OnConfirmListener {
	final GroupItemClickListener owner;
	final GroupInfo group;
	
	ModifyGroupInputListener(GroupItemClickListener owner, GroupInfo group) {
		this.owner = owner;
		this.group = group;
	}
	
	@Override
	public boolean onConfirm(String content) {
		// The name is passed exactly as typed; whitespace-only text is not empty and goes through.
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showShort(R.string.input_empty);
			return false;
		}
		
		owner.fragment.showLoading(owner.fragment.getString(R.string.friend_group_modifying));
		// 修改分组名称
		owner.fragment.presenter.updateGroupName(group.getGroupId(), content);
		return true;
	}
}
