/*
 * When run, selects category index 0, which the presenter loads from hot songs rather than by
 * type.
 */
package com.fenvovan.singer;

class SelectFirstTabRunnable implements Runnable {
	final SingerCategoryFragment fragment;

	SelectFirstTabRunnable(SingerCategoryFragment singerCategoryFragment) {
		this.fragment = singerCategoryFragment;
	}

	@Override
	public void run() {
		this.fragment.selectCategory(0);
	}
}
