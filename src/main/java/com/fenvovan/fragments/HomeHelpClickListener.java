/*
 * Opens the screen reached through Navigator.openWork each time the view is clicked.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.util.Navigator;

class HomeHelpClickListener implements View.OnClickListener {

	private final HomeFragment fragment;

	HomeHelpClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		Navigator.openWork();
	}
}
