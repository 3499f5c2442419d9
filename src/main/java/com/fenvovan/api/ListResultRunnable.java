/*
 * Passes a list and its code unchanged to a SongApi list callback when run, and skips the call if
 * the callback is null.
 */
package com.fenvovan.api;

import java.util.ArrayList;

class ListResultRunnable implements Runnable {
	final SongApi owner;
	final SongApi.ListCallback callback;
	final ArrayList items;
	final int code;
	
	ListResultRunnable(SongApi owner, SongApi.ListCallback callback, ArrayList items, int code) {
		this.owner = owner;
		this.callback = callback;
		this.items = items;
		this.code = code;
	}
	
	@Override
	public void run() {
		if (callback != null) {
			callback.onList(items, code);
		}
	}
}
