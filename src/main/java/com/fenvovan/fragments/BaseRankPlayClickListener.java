/*
 * Retries loading a rank list after an error: it hides the error layout, requests the data again
 * and shows the loading bar if one exists.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.model.SongInfo;

class BaseRankPlayClickListener implements View.OnClickListener {

	private final BaseRankFragment fragment;

	BaseRankPlayClickListener(BaseRankFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// Load again
		SongInfo songInfo = fragment.getArguments().getParcelable("songInfo");

		// Hide tips
		fragment.errorLayout.setVisibility(View.GONE);
		// An event rank uses the event request only until it has loaded once, fetching 20 items of
		// the current page for the issue, which defaults to 1.
		if (fragment.getArguments().getBoolean("fromEvent") && !fragment.fromEventLoaded) {
			int issue = fragment.getArguments().getInt("issue", 1);
			fragment.presenter.getEventRank(issue, songInfo.id, fragment.page, 20);
		} else {
			fragment.requestData();
		}

		// Show loading
		if (fragment.loadingBar != null) {
			fragment.loadingBar.setVisibility(View.VISIBLE);
		}
	}
}
