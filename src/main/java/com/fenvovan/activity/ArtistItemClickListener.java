/*
 * On a list item click, runs the activity's user-state check and then asks the presenter for an
 * artist search.
 */
package com.fenvovan.activity;

import android.view.View;
import android.widget.AdapterView;

class ArtistItemClickListener implements AdapterView.OnItemClickListener {
	final ArtistListActivity activity;

	ArtistItemClickListener(ArtistListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		activity.checkUserState();
		// The search term is whatever the clicked item's toString returns.
		activity.presenter.showArtistSearch(adapterView.getItemAtPosition(position).toString());
	}
}
