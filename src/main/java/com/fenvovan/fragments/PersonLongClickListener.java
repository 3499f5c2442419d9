/*
 * On long click, cancels the application's update check and returns that call's result as the
 * consumed flag.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.AppApplication;

class PersonLongClickListener implements View.OnLongClickListener {

	private final PersonFragment fragment;

	PersonLongClickListener(PersonFragment fragment) {
		this.fragment = fragment;
	}

	@Override public boolean onLongClick(View view) {
		return AppApplication.getInstance().cancelUpdateCheck();
	}
}
