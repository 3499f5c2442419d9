/*
 * Linear layout manager that measures every item to decide whether the RecyclerView can shrink to
 * its content. onMeasure sums item sizes along the orientation and takes the cross size from the
 * first item. It hands off to the superclass when either total reaches the given size; otherwise
 * any axis not given EXACTLY takes its total.
 */
package com.fenvovan.component;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrapLinearLayoutManager2 extends LinearLayoutManagerEx {
	/**
	 * Reused for every item: the width and height of the item just measured, including decorations
	 * and margins.
	 */
	private int[] childSizes = new int[2];
	
	private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] cachedSize) {
		View view = recycler.getViewForPosition(position);
		// The item is measured once with margins and decorations, then again with the given specs;
		// the second measurement is the one recorded.
		super.measureChildWithMargins(view, 0, 0);
		RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
		int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight() + getDecoratedLeft(view) + getDecoratedRight(view), lp.width);
		int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom() + getPaddingBottom() + getDecoratedBottom(view), lp.height);
		view.measure(childWidthSpec, childHeightSpec);

		cachedSize[0] = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
		cachedSize[1] = getDecoratedMeasuredHeight(view) + lp.bottomMargin + lp.topMargin;

		recycler.recycleView(view);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		int widthMode = View.MeasureSpec.getMode(widthSpec);
		int heightMode = View.MeasureSpec.getMode(heightSpec);
		int widthSize = View.MeasureSpec.getSize(widthSpec);
		int heightSize = View.MeasureSpec.getSize(heightSpec);
		
		int totalWidth = 0;
		int totalHeight = 0;
		for (int i = 0; i < getItemCount(); ++i) {
			measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSizes);
			if (getOrientation() == HORIZONTAL) {
				totalWidth += childSizes[0];
				if (i == 0) {
					totalHeight = childSizes[1];
				}
			}
			else {
				totalHeight += childSizes[1];
				if (i == 0) {
					totalWidth = childSizes[0];
				}
			}
		}
		// Example: given 1080 by 400, vertical items totaling 300 px with a first-item width of
		// 1000 keep the content size on any axis that is not EXACTLY; totals of 400 or more defer
		// to the superclass.
		if (totalHeight >= heightSize || totalWidth >= widthSize) {
			super.onMeasure(recycler, state, widthSpec, heightSpec);
		}
		else {
			if (widthMode == View.MeasureSpec.UNSPECIFIED || widthMode != View.MeasureSpec.EXACTLY) {
				widthSize = totalWidth;
			}
			if (heightMode == View.MeasureSpec.UNSPECIFIED || heightMode != View.MeasureSpec.EXACTLY) {
				heightSize = totalHeight;
			}
			setMeasuredDimension(widthSize, heightSize);
		}
	}

	protected WrapLinearLayoutManager2() {
		super(null);
	}
}
