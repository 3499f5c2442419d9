/*
 * Flips the checked flag that the friends adapter keeps for one list position and shows the new
 * value on the CheckBox bound to that row.
 */
package com.fenvovan.im.fragments;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {
	final IMFriendsFragment.FriendsAdapter adapter;
	final int position;
	final CheckBox checkBox;
	
	CheckBoxClickListener(IMFriendsFragment.FriendsAdapter adapter, int position, CheckBox checkBox) {
		this.adapter = adapter;
		this.position = position;
		this.checkBox = checkBox;
	}
	
	@Override
	public void onClick(View v) {
		// A position that was never stored reads as false, so the first tap on a row sets it to
		// true.
		boolean checked = !adapter.checkedStates.get(position, false);
		adapter.checkedStates.put(position, checked);
		checkBox.setChecked(checked);
	}
}
