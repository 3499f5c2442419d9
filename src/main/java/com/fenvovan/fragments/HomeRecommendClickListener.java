/*
 * On click, starts the song recommendation activity from the top of the activity stack, without
 * using the fragment passed in.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.activity.SongRecommendActivity;
import com.fenvovan.api.ActivityStackManager;

class HomeRecommendClickListener implements View.OnClickListener {

	private final HomeFragment fragment;

	HomeRecommendClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// Open recommend list
		ActivityStackManager.startTopActivityOfClass(SongRecommendActivity.class);
	}
}
