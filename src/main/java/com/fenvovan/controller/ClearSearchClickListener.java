/*
 * Clears the SearchBar's input text when the clear button is tapped.
 */
package com.fenvovan.controller;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
	final SearchBar owner;

	ClearSearchClickListener(SearchBar owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.searchInput.setText("");
	}
}
