/*
 * Logs a tracking event with a fixed name and label, then opens registration for a result with
 * request code 1, so the result comes back to this fragment.
 */
package com.fenvovan.fragments;

import android.content.Intent;
import android.view.View;

import com.fenvovan.activity.RegisterActivity;
import com.fenvovan.api.NewUserStats;

class RcLoginRegisterClickListener implements View.OnClickListener {

	private final RcLoginFragment fragment;

	RcLoginRegisterClickListener(RcLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		NewUserStats.trackEventWithLabel("注册", "点击次数");
		Intent intent = new Intent(v.getContext(), RegisterActivity.class);
		fragment.startActivityForResult(intent, 1);
	}
}
