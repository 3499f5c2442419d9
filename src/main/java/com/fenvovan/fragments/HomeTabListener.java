/*
 * Refreshes a tab's fragment when its already selected tab is tapped again, if that fragment is
 * Refreshable; selecting or leaving a tab does nothing.
 */
package com.fenvovan.fragments;

import android.support.design.widget.TabLayout;

import com.fenvovan.util.Refreshable;

class HomeTabListener implements TabLayout.OnTabSelectedListener {

	private final HomeFragment fragment;

	HomeTabListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
		// The tab position indexes the fragments array directly, so tabs and fragments must be in
		// the same order.
		BaseFragment oldFragment = fragment.fragments[tab.getPosition()];
		if (oldFragment != null && oldFragment instanceof Refreshable) {
			((Refreshable) oldFragment).refresh();
		}
	}
}
