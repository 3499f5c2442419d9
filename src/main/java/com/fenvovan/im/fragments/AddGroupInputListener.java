/*
 * Checks the group name confirmed in the add-group dialog and, when it is not empty, shows an
 * adding indicator and asks the owning fragment's presenter to create the group.
 */
package com.fenvovan.im.fragments;

import android.text.TextUtils;

import com.fenvovan.R;
import com.fenvovan.dialog.InputDialog;
import com.fenvovan.util.ToastUtil;

class AddGroupInputListener implements InputDialog.OnConfirmListener {
	final AddGroupClickListener owner;
	
	AddGroupInputListener(AddGroupClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onConfirm(String content) {
		// TextUtils.isEmpty treats both null and "" as empty, so neither reaches the presenter.
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showShort(R.string.input_empty);
			return false;
		}
		owner.fragment.showLoading(owner.fragment.getString(R.string.friend_group_adding));
		owner.fragment.presenter.addGroup(content);
		return true;
	}
}
