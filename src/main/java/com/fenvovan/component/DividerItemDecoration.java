/*
 * RecyclerView decoration that draws one drawable between items of a LinearLayoutManager list,
 * with an optional divider before the first item and after the last. getItemOffsets reserves the
 * divider's size before each item (top when vertical, left when horizontal), and onDrawOver paints
 * the drawable into that gap. The orientation is resolved from the layout manager on first use and
 * cached in a field. A null divider turns both callbacks into no-ops.
 */
package com.fenvovan.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.utils.AppLog;

public class DividerItemDecoration extends RecyclerView.ItemDecoration{
	private Drawable divider;
	private boolean showFirstDivider = false;
	private boolean showLastDivider = false;
	/**
	 * -1 means not yet resolved. Once resolved the value is kept, so the decoration uses the
	 * orientation it saw first.
	 */
	int orientation = -1;

	public DividerItemDecoration(Context context, AttributeSet attrs){
		final TypedArray a = context.obtainStyledAttributes(
			attrs, new int[]{android.R.attr.listDivider});
		divider = a.getDrawable(0);
		a.recycle();
	}

	public DividerItemDecoration(Context context, int drawableId){
		divider = ContextCompat.getDrawable(context, drawableId);
		AppLog.error("Chat", "Divider : " + divider.getIntrinsicHeight()+"   "+divider.getIntrinsicWidth());
	}

	public DividerItemDecoration(Context context, int drawableId, boolean showFirstDivider, boolean showLastDivider) {
		this(context, drawableId);
		this.showFirstDivider = showFirstDivider;
		this.showLastDivider = showLastDivider;
	}

	private int resolveOrientation(RecyclerView parent) {
		if(orientation != -1){
			return orientation;
		}
		// Subclasses of LinearLayoutManager pass this check; any other manager throws.
		if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
			throw new IllegalStateException(
					"DividerItemDecoration can only be used with a LinearLayoutManager.");
		}
		LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
		orientation = layoutManager.getOrientation();
		return orientation;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		if(divider == null){
			return;
		}
		int position = parent.getChildAdapterPosition(view);
		// Items without an adapter position, for example while being removed, get no offset.
		if(position == RecyclerView.NO_POSITION){
			return;
		}
		if(position == 0 && !showFirstDivider){
			return;
		}

		if(orientation == -1)
			resolveOrientation(parent);
		
		int offset = 0;
		if (orientation == LinearLayoutManager.VERTICAL) {
            // A 2 px tall divider gives every item except the first 2 px above it, and the last
            // item 2 px below when showLastDivider is set.
            offset = divider.getIntrinsicHeight();
			outRect.top = offset;
            if(showLastDivider && position == state.getItemCount() - 1){
                outRect.bottom = offset;
            }
		} else { //horizontal
			offset = divider.getIntrinsicWidth();
			outRect.left = offset;
            if(showLastDivider && position == state.getItemCount() - 1){
                outRect.right = offset;
            }
		}
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if(divider==null){
			super.onDrawOver(c, parent, state);
			return;
		}
		// A local copy, so the cached field is read once per draw.
		int orientation = this.orientation;
		if (orientation == -1) {
			orientation = resolveOrientation(parent);
		}
		int left = 0, top = 0;
		int right = 0, bottom = 0;
		int offset = 0;
		final int childCount = parent.getChildCount();
		if (orientation == LinearLayoutManager.VERTICAL) {
			offset = divider.getIntrinsicHeight();
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
		} else { //horizontal
            offset = divider.getIntrinsicWidth();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
		}

        // Counts by visible child index, so index 0 is the topmost laid-out child, which is not
        // necessarily adapter position 0.
        int start = 1;
        if(showFirstDivider){
            start = 0;
        }
		for (int i = start; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
					child.getLayoutParams();
			if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider sits just above the child's top margin. A child at top 100 with no
                // margin and a 2 px divider gets bounds 98..100, the gap reserved by
                // getItemOffsets.
                top = child.getTop() - params.topMargin - offset;
                bottom = top + offset;
			} else { //horizontal
                left = child.getLeft() - params.leftMargin - offset;
                right = left + offset;
			}
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
		}
        if(!showLastDivider || childCount <= 0){
            return;
        }
        final View child = parent.getChildAt(childCount-1);
        int adapterPos = parent.getChildAdapterPosition(child);
        // The trailing divider is drawn only when the last visible child is also the last adapter
        // item.
        if(adapterPos != state.getItemCount()-1){
            return;
        }
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                child.getLayoutParams();
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Placed past the bottom margin, matching the outRect.bottom reserved for the last
            // item.
            top = child.getBottom() + params.bottomMargin;
            bottom = top + offset;
        } else { //horizontal
            left = child.getRight() + params.rightMargin;
            right = left + offset;
        }
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
	}
}
