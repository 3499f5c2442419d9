/*
 * Drives pull-to-refresh on the home screen. A pull is allowed only while the app bar is expanded.
 * A refresh is passed to the child fragment of the selected tab if that child is Refreshable.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.component.ultraptr.PtrFrameLayout;
import com.fenvovan.component.ultraptr.PtrHandler;
import com.fenvovan.util.Refreshable;

class HomeRefreshListener implements PtrHandler {

	private final HomeFragment fragment;

	HomeRefreshListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
		return fragment.appBarExpanded;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
		int position = fragment.tabLayout.getSelectedTabPosition();
		BaseFragment child = fragment.fragments[position];
		if (child != null && child instanceof Refreshable) {
			((Refreshable) child).refresh();
		}
	}
}
