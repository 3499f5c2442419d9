/*
 * Shows the refreshing indicator first and then loads page 0, matching what a pull-down does.
 */
package com.fenvovan.fragments;

class BaseWorkInfoRefreshRunnable implements Runnable {

	private final BaseWorkInfoFragment fragment;

	BaseWorkInfoRefreshRunnable(BaseWorkInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.pullToRefresh.setRefreshing();
		fragment.loadPage(0);
	}
}
