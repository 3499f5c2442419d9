/*
 * Opens the song details for the Melody stored as the clicked view's tag; a view without a tag
 * does nothing.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.model.Melody;
import com.fenvovan.util.Navigator;

class SearchResultClickListener implements View.OnClickListener
{
	final SearchFragment searchFragment;

	SearchResultClickListener(SearchFragment searchfragment)
	{
		this.searchFragment = searchfragment;
	}

	@Override
	public void onClick(View view)
	{
		Melody melody = (Melody)view.getTag();
		if(melody != null)
			Navigator.openSongInfoDetailed(melody.melodyId, false, 0, false);
	}
}
