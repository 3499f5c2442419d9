/*
 * A timer task that asks the home fragment's data manager to refresh. A run is skipped while no
 * user info is loaded or while the manager is null.
 */
package com.fenvovan.fragments;

import java.util.TimerTask;

import com.fenvovan.api.UserInfoManager;

class HomePollTask extends TimerTask {

	private final HomeFragment fragment;

	HomePollTask(HomeFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (UserInfoManager.getInstance().getMyInfo() == null) return;

		if (fragment.dataManager != null) {
			fragment.dataManager.refresh();
		}
	}
}
