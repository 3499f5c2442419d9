/*
 * A pull-down on the search results reruns the owner's search with the edit box's current text,
 * even when it is empty; a pull-up does nothing.
 */
package com.fenvovan.controller;

import com.fenvovan.component.pulltorefresh.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final BaseSearchController owner;

	PullRefreshListener(BaseSearchController owner) {
		this.owner = owner;
	}

	@Override public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		CharSequence keyword = owner.searchEdit.getText();
		owner.search(keyword.toString());
	}

	@Override public void onPullUpToRefresh(PullToRefreshBase refreshView) {

	}
}
