/*
 * Scrolls the selected category's list to the letter touched on the side bar.
 */
package com.fenvovan.singer;

import com.fenvovan.component.SideBar;

class LetterSideBarListener implements SideBar.OnTouchingLetterChangedListener {
	final SingerCategoryFragment fragment;

	LetterSideBarListener(SingerCategoryFragment singerCategoryFragment) {
		this.fragment = singerCategoryFragment;
	}

	@Override
	public void onTouchingLetterChanged(String str) {
		// A null slot means the selected category has no adapter yet. Only the first character of
		// the touched label is used.
		if (this.fragment.adapters[this.fragment.selectedIndex] != null) {
			this.fragment.adapters[this.fragment.selectedIndex].scrollToLetter(str
					.charAt(0));
		}
	}
}
