/*
 * Links pull-to-refresh gestures to the work info fragment's paging: pulling down reloads page 0,
 * and pulling up loads the fragment's current page.
 */
package com.fenvovan.fragments;

import android.widget.ListView;

import com.fenvovan.component.pulltorefresh.PullToRefreshBase;

class BaseWorkInfoRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	private final BaseWorkInfoFragment fragment;

	BaseWorkInfoRefreshListener(BaseWorkInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.loadPage(0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// An empty list has no page to continue from, so the refresh spinner is just stopped.
		if (fragment.adapter.getItemCount() == 0) {
			fragment.pullToRefresh.onRefreshComplete();
			return;
		}
		fragment.loadPage(fragment.page);
	}
}
