/*
 * Empties the contact search box; the text watcher then hides the clear button and shows the hint
 * again.
 */
package com.fenvovan.controller;

import android.view.View;

class ClearContactSearchListener implements View.OnClickListener {
	final ContactSearchController owner;

	ClearContactSearchListener(ContactSearchController owner) {
		this.owner = owner;
	}

	@Override public void onClick(View v) {
		owner.searchEdit.setText("");
	}
}
