/*
 * Stores the tapped position as the fragment's selection, then redraws the whole list so every row
 * can update its selected state.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.adapter.BaseListAdapter;

class FacebookRebindItemListener extends BaseListAdapter.NoOpItemEventListener {

	private final FacebookRebindFragment fragment;

	FacebookRebindItemListener(FacebookRebindFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(View sender, int position) {
		fragment.selectedPosition = position;
		fragment.adapter.notifyDataSetChanged();
	}
}
