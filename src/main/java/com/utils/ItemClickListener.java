/*
 * Forwards a click to the layout's itemClickListener with the index held in the view's Integer
 * tag.
 */
package com.utils;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final FinityItemLayout layout;

	ItemClickListener(FinityItemLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		int i = ((Integer) v.getTag()).intValue();
		this.layout.itemClickListener.onItemClick(v, i);
	}
}
