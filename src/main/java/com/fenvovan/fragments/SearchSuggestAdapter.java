/*
 * List adapter for suggestion strings: every row uses the same simple item layout and shows its
 * string in that layout's text view.
 */
package com.fenvovan.fragments;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.adapter.BaseListAdapter;

class SearchSuggestAdapter extends BaseListAdapter<String>
{
	final SearchFragment searchFragment;

	SearchSuggestAdapter(SearchFragment searchfragment, Fragment fragment)
	{
		super(fragment);
		searchFragment = searchfragment;
	}

	@Override
	public void bindItem(BaseListAdapter<String>.ItemHolder viewholder, String s, int i, int j)
	{
		((TextView)viewholder.findView(R.id.search_item_text)).setText(s);
	}

	@Override
	public int getItemLayout(int i)
	{
		// The row type is ignored, so every position shares one layout.
		return R.layout.search_list_simple_item;
	}
}
