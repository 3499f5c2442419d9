/*
 * Empties the search box on click. Android then notifies any TextWatcher registered on that box of
 * the text change.
 */
package com.fenvovan.singer;

import android.view.View;
import android.widget.EditText;

class ClearSearchClickListener implements View.OnClickListener {
	final SingerCategoryFragment fragment;
	final EditText searchBox;

	ClearSearchClickListener(SingerCategoryFragment singerCategoryFragment,
			EditText searchBox) {
		this.fragment = singerCategoryFragment;
		this.searchBox = searchBox;
	}

	@Override
	public void onClick(View v) {
		this.searchBox.setText("");
	}
}
