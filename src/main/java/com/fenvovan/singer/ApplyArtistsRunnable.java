/*
 * Holds one category index and its artist list so that the fragment's showList call can be queued
 * as a Runnable and run later.
 */
package com.fenvovan.singer;

import com.fenvovan.singer.pinyin.PinyinSortKey;

import java.util.List;

class ApplyArtistsRunnable implements Runnable {
	final SingerCategoryFragment fragment;
	final List<PinyinSortKey> artists;
	final int index;

	ApplyArtistsRunnable(SingerCategoryFragment singerCategoryFragment,
			int i, List<PinyinSortKey> list) {
		this.fragment = singerCategoryFragment;
		this.index = i;
		this.artists = list;
	}

	@Override
	public void run() {
		this.fragment.showList(index, artists);
	}
}
