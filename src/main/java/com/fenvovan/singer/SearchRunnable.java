/*
 * Runs one debounced search step: it filters the selected category by the current search text. It
 * does nothing when no category is selected or that category's adapter does not exist yet.
 */
package com.fenvovan.singer;

class SearchRunnable implements Runnable {
	final SingerCategoryFragment fragment;

	SearchRunnable(SingerCategoryFragment singerCategoryFragment) {
		this.fragment = singerCategoryFragment;
	}

	@Override
	public void run() {
		if (this.fragment.selectedIndex < 0
				|| this.fragment.adapters[this.fragment.selectedIndex] == null) {
			return;
		}
		this.fragment.presenter.filterArtists(this.fragment.searchEditText.getText()
						.toString(), this.fragment.selectedIndex);
	}
}
