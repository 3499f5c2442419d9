/*
 * Item decoration that puts fixed left, right and bottom space around every item, and top space
 * only above the item at layout position 0.
 */
package com.fenvovan.component;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {


	private int left;
	private int bottom;
	private int top;
	private int right;

	public SpacingItemDecoration(int left, int top, int right, int bottom) {
		this.left = left;
		this.bottom = bottom;
		this.top = top;
		this.right = right;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// RecyclerView zeroes outRect before calling, so items other than the first keep top 0.
		// With top 8 and bottom 8, items sit 8 px apart and the first has 8 px above it.
		outRect.left = left;
		outRect.right = right;
		outRect.bottom = bottom;

		// Only the first item gets a top offset
		if(parent.getChildLayoutPosition(view) == 0) {
			outRect.top = top;
		}
	}
}
