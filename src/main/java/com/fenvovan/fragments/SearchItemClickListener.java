/*
 * Handles a tap on a search history entry by putting the entry into the search box and searching
 * for it.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.adapter.BaseListAdapter;

class SearchItemClickListener extends BaseListAdapter.NoOpItemEventListener
{
	final SearchFragment searchFragment;

	SearchItemClickListener(SearchFragment searchfragment)
	{
		super();
		this.searchFragment = searchfragment;
	}

	@Override
	public void onItemClick(View view, int i)
	{
		String s = searchFragment.historyAdapter.getItem(i);
		searchFragment.searchInput.setText(s);
		// The keyboard is hidden only when doSearch returns true.
		if(searchFragment.doSearch(false, s))
			searchFragment.hideKeyboard(searchFragment.searchInput);
	}
}
