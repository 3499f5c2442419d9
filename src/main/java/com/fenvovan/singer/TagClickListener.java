/*
 * Opens the artist named by a clicked tag: the tag's text goes to the presenter's openArtist,
 * which passes it to the song search.
 */
package com.fenvovan.singer;

import android.view.View;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

class TagClickListener implements TagFlowLayout.OnTagClickListener {
	final SingerCategoryFragment fragment;

	TagClickListener(SingerCategoryFragment singerCategoryFragment) {
		this.fragment = singerCategoryFragment;
	}

	@Override
	public boolean onTagClick(View view, int position, FlowLayout parent) {
		SingerTagAdapter adapter = ((SingerTagAdapter) ((TagFlowLayout) parent)
				.getAdapter());
		// Tags with a nonzero headerLength are skipped. Returning false reports the click as not
		// handled.
		if (adapter.getItem(position).headerLength != 0) {
			return false;
		}
		String name = adapter.getItem(position).text;
		fragment.presenter.openArtist(name);
		return true;
	}
}
