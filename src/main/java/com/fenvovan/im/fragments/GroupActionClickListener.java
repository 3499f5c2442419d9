/*
 * Binds one GroupInfo to an action view, so a click hands exactly that group to
 * IMGroupManageFragment.confirmDelete instead of looking it up by position.
 */
package com.fenvovan.im.fragments;

import android.view.View;

import com.fenvovan.im.model.GroupInfo;

class GroupActionClickListener implements View.OnClickListener {
	final IMGroupManageFragment fragment;
	final GroupInfo group;
	
	GroupActionClickListener(IMGroupManageFragment fragment, GroupInfo group) {
		this.fragment = fragment;
		this.group = group;
	}
	
	@Override
	public void onClick(View v) {
		// Asks to confirm deleting the group bound at construction.
		fragment.confirmDelete(group);
	}
}
