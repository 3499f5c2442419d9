/*
 * Debounces typing in the artist search box and shows the clear button only while the box has
 * text.
 */
package com.fenvovan.singer;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
	final SingerCategoryFragment fragment;
	final View searchBtn;

	SearchTextWatcher(SingerCategoryFragment singerCategoryFragment, View v) {
		this.fragment = singerCategoryFragment;
		this.searchBtn = v;
	}

	@Override
	public void onTextChanged(CharSequence str, int start, int before, int count) {
		// Removing the task before reposting it keeps only the latest search pending. For example,
		// keys at 0, 200 and 400 ms run the search once, at 900 ms.
		this.fragment.handler.removeCallbacks(this.fragment.pendingTask);
		this.fragment.handler.postDelayed(this.fragment.pendingTask, 500);
		if (str.length() == 0) {
			// Visibility is checked first, so an unchanged state makes no set call.
			if (this.searchBtn.getVisibility() == View.VISIBLE) {
				this.searchBtn.setVisibility(View.GONE);
			}
		} else if (this.searchBtn.getVisibility() != View.VISIBLE) {
			this.searchBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence str, int start, int count,
			int after) {
	}
}
