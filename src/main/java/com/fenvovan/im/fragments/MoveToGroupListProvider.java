/*
 * Feeds the move-to-group list with the fragment's getSelectableGroups(); pageNumber is ignored,
 * so each request returns that same list.
 */
package com.fenvovan.im.fragments;

import com.fenvovan.im.model.GroupInfo;
import com.fenvovan.model.source.PageLoader;

import java.util.List;

class MoveToGroupListProvider extends PageLoader<GroupInfo> {
	final IMGroupMoveToFragment fragment;
	
	MoveToGroupListProvider(IMGroupMoveToFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected List<GroupInfo> loadPage(int pageNumber) {
		return fragment.getSelectableGroups();
	}
}
