/*
 * Grid layout manager that measures its own items so the RecyclerView can wrap them. onMeasure
 * sizes items to one column's width and files each item's main-axis size under its span column. It
 * adds the largest size of each complete row, then of the leftover partial row, and sets the
 * measured size from those totals and the given specs.
 */
package com.fenvovan.component;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.utils.AppLog;

import java.util.Arrays;

/**
 * 这是[WrapLinearLayoutManager]的Grid实现
 */
public class WrapGridManager extends GridLayoutManager {
	
	public WrapGridManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	/**
	 * Returns a row's size only once every span column holds a nonzero size, then zeroes the
	 * columns for the next row; otherwise it returns 0. With 3 spans, {50, 80, 0} gives 0, and
	 * {50, 80, 60} gives 80 and resets the columns.
	 */
	private int takeRowSize(int[] spanSizes) {
		boolean endOfRow = true;
		for (int spanSize : spanSizes) {
			endOfRow = endOfRow && spanSize > 0;
		}
		int rowSize = 0;
		if (endOfRow) {
			rowSize = maxValue(spanSizes);
			Arrays.fill(spanSizes, 0);
		}
		return rowSize;
	}
	
	private int maxValue(int[] numbers) {
		int max = numbers[0];
		for (int number : numbers) {
			if( number > max) {
				max = number;
			}
		}
		return max;
	}
	

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// Index errors thrown during layout are reported through AppLog and dropped, so that
		// layout pass ends without crashing the app.
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException ex) {
			AppLog.report(ex);
		}
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		int widthMode = View.MeasureSpec.getMode(widthSpec);
		int widthSize = View.MeasureSpec.getSize(widthSpec);
		int heightMode = View.MeasureSpec.getMode(heightSpec);
		int heightSize = View.MeasureSpec.getSize(heightSpec);
		
		int totalWidth = 0;
		int totalHeight = 0;
		int itemCount = getItemCount();
		int spanCount = getSpanCount();
		int[] spanSizes = new int[spanCount];
		int[] cachedSize = new int[2];
		int itemWidthSpec = 0;
		// The first item's horizontal margins size every column: a width of 720 with no padding, 3
		// spans and 10 px of margins gives each item 230 px. If position 0 cannot be fetched, the
		// exception is dropped and items are measured without a fixed width.
		try {
			View view = recycler.getViewForPosition(0);
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
			int hMargin = lp.leftMargin + lp.rightMargin;
			itemWidthSpec = (widthSize - getPaddingLeft() - getPaddingRight()) / spanCount - hMargin;
		} catch (Exception ex) {
		}
		for (int i = 0; i < itemCount; ++i) {
			if (itemWidthSpec > 0) {
				measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(itemWidthSpec, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), cachedSize);
			} else {
				measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), cachedSize);
			}
			if (this.getOrientation() == VERTICAL) {
				spanSizes[i % spanCount] = cachedSize[1];
				totalHeight += takeRowSize(spanSizes);
			} else {
				spanSizes[i % spanCount] = cachedSize[0];
				totalWidth += takeRowSize(spanSizes);
			}
		}
		if (this.getOrientation() == VERTICAL) {
			// Adds the largest item of a trailing partial row; after a complete row the columns
			// are all 0, so this adds nothing.
			totalHeight += maxValue(spanSizes);
		} else {
			totalWidth += maxValue(spanSizes);
		}
		// Any mode other than EXACTLY takes the summed size. Only the orientation axis is summed,
		// so a vertical grid keeps the given width.
		if (this.getOrientation() != VERTICAL && (widthMode == View.MeasureSpec.AT_MOST || widthMode != View.MeasureSpec.EXACTLY)) {
			widthSize = totalWidth;
		}
		if (heightMode == View.MeasureSpec.AT_MOST || heightMode != View.MeasureSpec.EXACTLY) {
			heightSize = totalHeight;
		}
		this.setMeasuredDimension(widthSize, heightSize);
	}

	/**
	 * Measures one item within the padding, stores its size plus margins in cachedSize and
	 * recycles the view. An out-of-range position or a thrown exception leaves cachedSize as the
	 * previous item set it, so that size is counted again.
	 */
	private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] cachedSize) {
		if (position < getItemCount()) {
			try {
				View view = recycler.getViewForPosition(position);
				if (view != null) {
					RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
					int hPadding = getPaddingLeft() + getPaddingRight();
					int vPadding = getPaddingTop() + getPaddingBottom();
					int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, hPadding, layoutParams.width);
					int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, vPadding, layoutParams.height);
					view.measure(childWidthSpec, childHeightSpec);
					cachedSize[0] = view.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
					cachedSize[1] = view.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;

					recycler.recycleView(view);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
