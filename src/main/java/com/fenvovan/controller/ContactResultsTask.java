/*
 * Hands a filtered contact list to the ContactSearchController's host; it is posted through the
 * controller's Handler, so showResults runs on that Handler's thread.
 */
package com.fenvovan.controller;

import com.fenvovan.model.UserSortItem;

import java.util.List;

class ContactResultsTask implements Runnable {
	final ContactSearchController owner;

	final List<UserSortItem> results;

	ContactResultsTask(ContactSearchController owner, List<UserSortItem> results) {
		this.owner = owner;
		this.results = results;
	}

	@Override
	public void run() {
		owner.host.showResults(results);
	}
}
