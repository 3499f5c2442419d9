/*
 * Selects the list's last row, but only when an adapter is set and holds more than two items;
 * otherwise it does nothing.
 */
package com.fenvovan.component;

import android.widget.Adapter;

class ScrollToLastRunnable implements Runnable {
	final AutoLastListView listView;

	ScrollToLastRunnable(AutoLastListView listView){this.listView=listView;}

	@Override
	public void run() {
		Adapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int count = listAdapter.getCount();
			if (count > 2) {
				listView.setSelection(count - 1);
			}
		}
	}
}
