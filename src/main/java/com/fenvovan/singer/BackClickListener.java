/*
 * Handles the back button. An open search is popped first, and the category screen finishes only
 * when tryPopSearch reports nothing to pop.
 */
package com.fenvovan.singer;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final SingerCategory category;

	BackClickListener(SingerCategory singerCategory) {
		this.category = singerCategory;
	}

	@Override
	public void onClick(View v) {
		if (this.category.searchHelper.tryPopSearch()) {
			return;
		}
		this.category.finish();
	}
}
