/*
 * Gives the first and last grid positions a span of 2 and every other position a span of 1.
 */
package com.fenvovan.fragments;

import android.support.v7.widget.GridLayoutManager;

class KRoomSpanSizeLookup extends GridLayoutManager.SpanSizeLookup
{
	final KRoomFragment kRoomFragment;

	KRoomSpanSizeLookup(KRoomFragment kroomfragment)
	{
		super();
		this.kRoomFragment = kroomfragment;
	}

	@Override
	public int getSpanSize(int i)
	{
		// The count is read on each call, so it follows the adapter's current contents. Example:
		// with 6 items, positions 0 and 5 return 2; with 1 item, position 0 returns 2.
		int k = kRoomFragment.recyclerView.getAdapter().getItemCount();
		// First and last items span the full width
		if(i != 0 && i + 1 != k)
			return 1;
		return 2;
	}
}
