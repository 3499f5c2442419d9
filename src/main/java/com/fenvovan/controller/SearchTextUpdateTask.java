/*
 * Runs once the contact search wait has passed and first tells the query listener the current
 * text. Empty text ends loading, clears the query and sets the host's own items again. Other text
 * clears the list, shows loading and starts ContactSearchTask on a new thread.
 */
package com.fenvovan.controller;

class SearchTextUpdateTask implements Runnable {
	final ContactSearchController owner;

	SearchTextUpdateTask(ContactSearchController owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.listener != null) {
			owner.listener.onQueryChanged(owner.searchEdit.getText().toString());
		}

		if (owner.searchEdit.length() == 0) {
			owner.host.setLoading(false);
			owner.host.setQuery("");
			owner.host.setItems(owner.host.getItems());
		}
		else {
			owner.host.setItems(null);
			owner.host.setLoading(true);
			owner.host.setQuery(owner.searchEdit.getText().toString());
			Thread thread = new Thread(new ContactSearchTask(this));
			thread.start();
		}
	}
}
