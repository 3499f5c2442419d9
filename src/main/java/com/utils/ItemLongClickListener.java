/*
 * Forwards a long click with the view's Integer tag index and returns the listener's result as
 * whether it was handled.
 */
package com.utils;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
	final FinityItemLayout layout;

	ItemLongClickListener(FinityItemLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean onLongClick(View v) {
		int i = ((Integer) v.getTag()).intValue();
		return this.layout.itemLongClickListener.onItemLongClick(v, i);
	}
}
