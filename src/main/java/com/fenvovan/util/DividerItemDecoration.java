/*
 * Draws dividers between the items of a RecyclerView laid out by a LinearLayoutManager, optionally
 * treating adapter position 0 as a header that gets no divider. getItemOffsets reserves room
 * before each eligible item, and after the last adapter item when drawAfterLast is set. onDrawOver
 * paints the drawable into those gaps. Both use the same size rule: dividerSize when it is
 * nonzero, otherwise the drawable's intrinsic height or width. The orientation is read from the
 * layout manager on first use and cached in a field.
 */
package com.fenvovan.util;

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

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private boolean hasHeader;
    private Drawable divider;
    private boolean drawAboveFirst = false;
    private boolean drawAfterLast = false;
    private int orientation = -1;
    private int dividerSize = 0;
    private int paddingStart = 0;
    private int paddingEnd = 0;

    /**
     * Uses the theme's listDivider drawable; size, padding and flags keep their defaults, so the
     * intrinsic size is used and no header is assumed.
     */
    public DividerItemDecoration(Context context, AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.listDivider
        });
        divider = array.getDrawable(0);
        array.recycle();
    }

    public DividerItemDecoration(Context context, int resId) {
        divider = ContextCompat.getDrawable(context, resId);
    }

    public DividerItemDecoration(boolean hasHeader, Drawable divider, int dividerSize, boolean drawAboveFirst, boolean drawAfterLast) {
        this.hasHeader = hasHeader;
        this.divider = divider;
        this.dividerSize = dividerSize;
        this.drawAboveFirst = drawAboveFirst;
        this.drawAfterLast = drawAfterLast;
    }

    /**
     * paddingStart and paddingEnd only shorten the dividers of a vertical list; onDrawOver ignores
     * them for horizontal lists.
     */
    public DividerItemDecoration(boolean hasHeader, Drawable divider, int paddingStart, int paddingEnd, int dividerSize, boolean drawAboveFirst, boolean drawAfterLast) {
        this.hasHeader = hasHeader;
        this.divider = divider;
        this.dividerSize = dividerSize;
        this.drawAboveFirst = drawAboveFirst;
        this.drawAfterLast = drawAfterLast;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
    }

    /**
     * Throws IllegalStateException for any other layout manager; once set, the cached value is
     * kept for the life of the decoration.
     */
    private int resolveOrientation(RecyclerView parent) {
        if (orientation == -1) {
            if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
            } else {
                throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
            }
        }
        return orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);

        if(hasHeader && position == 0) {
            return;
        }
        if (hasHeader) {
            // Shifts positions so that the first real item after the header counts as 0.
            position--;
        }

        // Views without an adapter position (NO_POSITION, -1) get no offset; with a header that
        // value becomes -2 here and is still caught.
        if (position < 0) {
            return;
        }

        // Example: with a header and drawAboveFirst false, adapter position 1 becomes 0 here and
        // gets no space above it.
        if (drawAboveFirst == false && position == 0) {
            return;
        }

        if (orientation == -1) {
            resolveOrientation(parent);
        }

        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.top = dividerSize == 0 ? divider.getIntrinsicHeight() : dividerSize;
            // This check uses the unshifted adapter position, so the last adapter item also gets
            // equal space below it.
            if (drawAfterLast && parent.getChildAdapterPosition(view) == state.getItemCount()-1) {
                outRect.bottom = outRect.top;
            }
        } else {
            outRect.left = dividerSize == 0 ? divider.getIntrinsicWidth() : dividerSize;
            if (drawAfterLast && parent.getChildAdapterPosition(view) == state.getItemCount()-1) {
                outRect.right = outRect.left;
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            super.onDrawOver(c, parent, state);
            return;
        }

        int orientation = this.orientation;
        if (orientation == -1) {
            orientation = resolveOrientation(parent);
        }

        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        int size;

        // Vertical dividers span the padded width, inset by paddingStart and paddingEnd; top and
        // bottom are set per child below.
        if (orientation == LinearLayoutManager.VERTICAL) {
            size = dividerSize == 0 ? divider.getIntrinsicHeight() : dividerSize;
            left = parent.getPaddingLeft() + paddingStart;
            right = parent.getWidth() - parent.getPaddingRight() - paddingEnd;
        } else {
            // Horizontal dividers span the padded height and ignore paddingStart and paddingEnd.
            size = dividerSize == 0 ? divider.getIntrinsicWidth() :  dividerSize;
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        int childCount = parent.getChildCount();

        // These indexes are attached-view positions, not adapter positions; index 0 is skipped
        // unless drawAboveFirst is set, whatever item it shows.
        for (int i = drawAboveFirst ? 0:1; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Matches getItemOffsets, which reserves no room above the first item after the
            // header.
            if (hasHeader && !drawAboveFirst && parent.getChildAdapterPosition(child) == 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider ends right above the child's top margin; e.g. a child top of 200, a
                // margin of 8 and a size of 2 give bounds from 190 to 192.
                top = child.getTop() - params.topMargin - size;
                bottom = top + size;
            } else {
                left = child.getLeft() - params.leftMargin - size;
                right = left + size;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

        // The closing divider is drawn only when the last attached view is the last adapter item,
        // that is, when the end of the list is on screen.
        if (drawAfterLast && childCount > 0) {
            View child = parent.getChildAt(childCount-1);
            int itemCount = parent.getChildAdapterPosition(child);
            if (itemCount == state.getItemCount() -1) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                if (orientation == LinearLayoutManager.VERTICAL) {
                    // Placed just below the bottom margin, in the room that getItemOffsets
                    // reserved with outRect.bottom.
                    top = child.getBottom() + params.bottomMargin;
                    bottom = top + size;
                } else {
                    left = child.getRight() + params.rightMargin;
                    right = left + size;
                }
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
