/*
 * Linear layout manager that measures items itself so a RecyclerView can wrap its content. When
 * either spec is not EXACTLY, onMeasure measures items one by one into the shared cachedSize and
 * sums them along the orientation. It takes the cross size from the first item and stops once the
 * bound is reached. measureItem forces decoration insets to be recomputed through a reflected
 * field, and when both specs are EXACTLY the superclass measures.
 */
package com.fenvovan.component;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 测量子项自身尺寸，使RecyclerView可以包裹内容
 */
public class WrapLinearLayoutManager extends LinearLayoutManagerEx {
	private boolean skipMeasure;

	/**
	 * Size of the last measured item, width then height. It carries over between items and between
	 * measure passes, so an item that is skipped or cannot be fetched counts at the previous size.
	 */
	private final int[] cachedSize = new int[2];
	/**
	 * Fallback main-axis size seeded into cachedSize before anything has been measured.
	 */
	private int defaultSize = 100;
	private int overScrollState = 0;
	
	/**
	 * Shared by all instances: once the reflected field cannot be found or set, the insets trick
	 * stays off for the rest of the process.
	 */
	private static boolean insetsHackEnabled = true;
	private static Field insetsDirtyField = null;
	private final Rect decorInsets = new Rect();
	
	private final RecyclerView recyclerView = null;
	
	public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}
	
	/**
	 * Size 0 with UNSPECIFIED mode, used on the main axis so items take their natural length.
	 */
	public static int unspecifiedMeasureSpec() {
		return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	}
	
	private static void disableInsetsHack() {
		insetsHackEnabled = false;
	}
	
	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		final int wm = View.MeasureSpec.getMode(widthSpec);
		final int hm = View.MeasureSpec.getMode(heightSpec);
		final int width = View.MeasureSpec.getSize(widthSpec);
		final int height = View.MeasureSpec.getSize(heightSpec);
		final boolean increaseW = (wm != View.MeasureSpec.UNSPECIFIED);
		final boolean increaseH = (hm != View.MeasureSpec.UNSPECIFIED);
		final boolean constrainedW = (wm == View.MeasureSpec.EXACTLY);
		final boolean constrainedH = (hm == View.MeasureSpec.EXACTLY);
		final int unspecSpec = this.unspecifiedMeasureSpec();
		
		if (constrainedW && constrainedH) {
			super.onMeasure(recycler, state, widthSpec, heightSpec);
			return;
		}
		final boolean ver = getOrientation() == VERTICAL;
		cacheDefaultSize(width, height, ver);
		
		recycler.clear();
		
		final int stateItemCount = state.getItemCount();
		int contentW = 0;
		int contentH = 0;
		int itemCount = getItemCount();
		for (int i = 0; i < itemCount; i++) {
			if (ver) {
				if (!skipMeasure) {
					if (i < stateItemCount) {
						measureItem(recycler, i, width, unspecSpec, cachedSize);
					} else {
						skipItem(i);
					}
				}
				contentH += cachedSize[1];
				if (i == 0) {
					contentW = cachedSize[0];
				}
				// With a bounded height, the loop stops once the content reaches it: items 200 px
				// tall under an AT_MOST 500 with no padding stop after the third item at 600, and
				// the height is clamped to 500 below.
				if (!increaseH || contentH < height) {
					continue;
				}
				break;
			} else {
				if (!skipMeasure) {
					if (i < stateItemCount) {
						measureItem(recycler, i, unspecSpec, height, cachedSize);
					} else {
						skipItem(i);
					}
				}
				contentW += cachedSize[0];
				if (i == 0) {
					contentH = cachedSize[1];
				}
				if (!increaseW || contentW < width) {
					continue;
				}
				break;
			}
		}
		
		// EXACTLY keeps the given size; otherwise the size is content plus padding, capped at the
		// given size unless the mode is UNSPECIFIED.
		int finalW = constrainedW ? width :
			contentW + getPaddingLeft() + getPaddingRight();
		if (increaseW) {
			finalW = Math.min(finalW, width);
		}
		int finalH = constrainedH ? height :
			contentH + getPaddingTop() + getPaddingBottom();
		if (increaseH) {
			finalH = Math.min(finalH, height);
		}
		setMeasuredDimension(finalW, finalH);
		if (recyclerView != null && overScrollState == 1) {
			final boolean enableOverScroll =
					(ver && (!increaseH || finalH < height))
							|| (!ver && (!increaseW || finalW < width));
			ViewCompat.setOverScrollMode(recyclerView, enableOverScroll ?
						ViewCompat.OVER_SCROLL_NEVER : ViewCompat.OVER_SCROLL_ALWAYS);
		}
	}
	
	@Override
	public void setOrientation(int orientation) {
		// Changing orientation zeroes cachedSize so the next measure pass reseeds it for the new
		// main axis.
		if (cachedSize != null && getOrientation() != orientation) {
			cachedSize[0] = cachedSize[1] = 0;
		}
		super.setOrientation(orientation);
	}

	/**
	 * Seeds cachedSize only while both entries are 0: a vertical list gets the given width by
	 * defaultSize, and a horizontal list gets defaultSize by the given height.
	 */
	private void cacheDefaultSize(int width, int height, boolean vertical) {
		if (cachedSize[0] != 0 || cachedSize[1] != 0) {
			return;
		}
		if (vertical) {
			cachedSize[0] = width;
			cachedSize[1] = defaultSize;
		} else {
			cachedSize[0] = defaultSize;
			cachedSize[1] = height;
		}
	}
	
	private void skipItem(int position) {
	
	}

	/**
	 * 测量[position]上Item带装饰与外边距的尺寸，写入[cachedSize]
	 */
	private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] cachedSize) {
		View view;
		try {
			view = recycler.getViewForPosition(position);
		}
		//位置超出范围时不测量
		catch (IndexOutOfBoundsException ex) {
			return;
		}
		RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
		int widthPadding = getPaddingLeft() + getPaddingRight();
		int heightPadding = getPaddingTop() + getPaddingBottom();
		int widthMargin = lp.leftMargin + lp.rightMargin;
		int heightMargin = lp.topMargin + lp.bottomMargin;
		
		//强制RecyclerView重新计算该子项的装饰间距
		markInsetsDirty(lp);
		
		calculateItemDecorationsForChild(view, decorInsets);
		final int widthDecoration = getRightDecorationWidth(view) + getLeftDecorationWidth(view);
		final int heightDecoration = getTopDecorationHeight(view) + getBottomDecorationHeight(view);
		
		final int widthUsed = widthPadding + widthMargin + widthDecoration;
		final int heightUsed = heightPadding + heightMargin + heightDecoration;
		
		int childWidthSpec = getChildMeasureSpec(widthSpec, widthUsed, lp.width, canScrollHorizontally());
		int childHeightSpec = getChildMeasureSpec(heightSpec, heightUsed, lp.height, canScrollVertically());
		
		view.measure(childWidthSpec, childHeightSpec);
		cachedSize[0] = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
		cachedSize[1] = getDecoratedMeasuredHeight(view) + lp.bottomMargin + lp.topMargin;
		
		// The insets are marked dirty again so the real layout pass recomputes them rather than
		// keeping the ones measured here.
		markInsetsDirty(lp);
		
		recycler.recycleView(view);
	}

	/**
	 * Sets RecyclerView.LayoutParams.mInsetsDirty by reflection, looking the field up once and
	 * caching it; a missing or inaccessible field turns the trick off for good.
	 */
	private static void markInsetsDirty(RecyclerView.LayoutParams lp) {
		if (!insetsHackEnabled) {
			return;
		}
		try {
			if (insetsDirtyField == null) {
				insetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
				insetsDirtyField.setAccessible(true);
			}
			insetsDirtyField.set(lp, true);
		} catch (NoSuchFieldException e) {
			disableInsetsHack();
		} catch (IllegalAccessException e) {
			disableInsetsHack();
		}
	}	
}
