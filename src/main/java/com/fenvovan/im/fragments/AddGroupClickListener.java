/*
 * Handles a click by showing an input dialog for a new friend group's name; AddGroupInputListener
 * receives the confirmed text and submits it through the fragment's presenter.
 */
package com.fenvovan.im.fragments;

import android.view.View;

import com.fenvovan.R;
import com.fenvovan.dialog.InputDialog;

class AddGroupClickListener implements View.OnClickListener {
	final IMGroupManageFragment fragment;
	
	AddGroupClickListener(IMGroupManageFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// 输入新的分组名
		InputDialog dialog = InputDialog.newInstance(
				fragment.getString(R.string.friend_group_add),
				fragment.getString(R.string.friend_group_name_hint, 20),
				20,
				new AddGroupInputListener(this));
		dialog.show(fragment.getChildFragmentManager(), "new_friend_group_dialog");
	}
}
