/*
 * Refresh button for grid screens: asks the activity's data loader to reload the list, and does
 * nothing while no loader is set.
 */
package com.fenvovan.activity;

import android.view.View;

class GridRefreshClickListener implements View.OnClickListener {
	final BaseGridActivity activity;

	GridRefreshClickListener(BaseGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (this.activity.dataLoader != null) {
			this.activity.dataLoader.refreshList();
		}
	}
}
