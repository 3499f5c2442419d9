/*
 * On each click, opens the target given at construction in a web view, using the name as the page
 * title.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.util.Navigator;

class HomeUrlClickListener implements View.OnClickListener {

	private final HomeFragment fragment;
	private final String name;
	private final String target;

	HomeUrlClickListener(HomeFragment fragment, String name, String target) {
		this.fragment = fragment;
		this.name = name;
		this.target = target;
	}

	@Override
	public void onClick(View view) {
		Navigator.openWebView(name, target);
	}
}
