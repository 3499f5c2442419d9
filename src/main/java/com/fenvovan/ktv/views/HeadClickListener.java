/*
 * Click handler that flips the given manager adapter's showDelete flag, which rebinds the grid; it
 * is attached to the trailing minus cell.
 */
package com.fenvovan.ktv.views;

import android.view.View;

class HeadClickListener implements View.OnClickListener {
	final KtvManagerListLayout.ManagerAdapter adapter;

	HeadClickListener(KtvManagerListLayout.ManagerAdapter managerAdapter) {
		this.adapter=managerAdapter;
	}

	@Override
	public void onClick(View v) {
		adapter.setShowDelete(!adapter.showDelete);

	}
}
