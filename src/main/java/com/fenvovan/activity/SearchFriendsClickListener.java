/*
 * Opens the friend search screen through ActivityStackManager.startTopActivityOfClass; the click
 * does not use the FocusActivity reference.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.im.SearchFriendsActivity;
import com.fenvovan.api.ActivityStackManager;

class SearchFriendsClickListener implements View.OnClickListener {
	final FocusActivity activity;

	SearchFriendsClickListener(FocusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ActivityStackManager.startTopActivityOfClass(SearchFriendsActivity.class);
	}
}
