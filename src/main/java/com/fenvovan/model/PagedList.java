/*
 * One page of results: its items plus whether more pages follow it.
 */
package com.fenvovan.model;

import java.util.List;

public class PagedList<T> {
	public boolean hasMore;
	public List<T> items;

	public PagedList(List<T> items, boolean hasMore) {
		this.hasMore = hasMore;
		this.items = items;
	}

}
