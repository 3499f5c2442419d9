/*
 * Filters the host's items on a worker thread against the current search text. It stores each
 * item's findMatch result in its highlight field and keeps the items where that result is not
 * null. Nothing is posted when the host has no items or nothing matches.
 */
package com.fenvovan.controller;

import com.fenvovan.model.UserSortItem;

import java.util.ArrayList;
import java.util.List;

class ContactSearchTask implements Runnable {
	final SearchTextUpdateTask owner;

	ContactSearchTask(SearchTextUpdateTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		final List<UserSortItem> orig = owner.owner.host.getItems();
		if (orig.size() == 0)
			return;

		final List<UserSortItem> data = new ArrayList<UserSortItem>();
		final int count = orig.size();
		final String query = owner.owner.searchEdit.getText().toString();
		for (int i = 0; i < count; ++i) {
			UserSortItem item = orig.get(i);
			if ((item.highlight = item.findMatch(query)) != null) {
				data.add(item);
			}
		}
		if (data.size() > 0) {
			owner.owner.postResults(data);
		}
	}
}
