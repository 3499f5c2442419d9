/*
 * Mirrors AlphaScrollView's enter-visibility flag onto the activity's second tab layout: true
 * shows it, and false sets it to GONE so it takes no layout space.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.component.AlphaScrollView;

class AlphaScrollVisibilityListener implements AlphaScrollView.EnterVisibilityListener {
	final UserInfoActivity activity;

	AlphaScrollVisibilityListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEnterVisibilityChanged(boolean v) {
		activity.tabLayout2.setVisibility(v ? View.VISIBLE : View.GONE);
	}
}
