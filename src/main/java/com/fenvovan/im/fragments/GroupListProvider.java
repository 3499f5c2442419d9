/*
 * Supplies the group management list from FriendListManager.getGroups(); pageNumber is ignored, so
 * each page request returns the same list.
 */
package com.fenvovan.im.fragments;

import com.fenvovan.im.model.GroupInfo;
import com.fenvovan.im.utils.FriendListManager;
import com.fenvovan.model.source.PageLoader;

import java.util.List;

class GroupListProvider extends PageLoader<GroupInfo> {
	final IMGroupManageFragment fragment;
	
	GroupListProvider(IMGroupManageFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected List<GroupInfo> loadPage(int pageNumber) {
		return FriendListManager.getInstance().getGroups();
	}
}
