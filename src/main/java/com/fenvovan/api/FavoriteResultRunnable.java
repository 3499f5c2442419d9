/*
 * Hands a favorites list to a SongApi list callback, reporting the stored code plus 4073 (code 0
 * arrives as 4073); does nothing when the callback is null.
 */
package com.fenvovan.api;

import com.fenvovan.model.FavoriteList;

class FavoriteResultRunnable implements Runnable {
	final SongApi owner;
	final SongApi.ListCallback callback;
	final FavoriteList favorites;
	final int code;
	
	FavoriteResultRunnable(SongApi owner, SongApi.ListCallback callback, FavoriteList favorites, int code) {
		this.owner = owner;
		this.callback = callback;
		this.favorites = favorites;
		this.code = code;
	}
	
	@Override
	public void run() {
		if (callback != null) {
			callback.onList(favorites, 4073 + code);
		}
	}
}
