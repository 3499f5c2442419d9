/*
 * When run, starts an automatic refresh on the fragment's refresh view, passing true.
 */
package com.fenvovan.fragments;

class BaseRvRefreshRunnable implements Runnable {

	private final BaseRvFragment fragment;

	BaseRvRefreshRunnable(BaseRvFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.refreshView.autoRefresh(true);
	}
}
