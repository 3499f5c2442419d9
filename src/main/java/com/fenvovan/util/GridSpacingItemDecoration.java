/*
 * Spaces a RecyclerView grid evenly by splitting the spacing across the columns of each row, with
 * or without outer edges, and gives an optional header at adapter position 0 no offsets.
 */
package com.fenvovan.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private boolean hasHeader;

    public GridSpacingItemDecoration(boolean hasHeader, int spanCount, int spacing, boolean includeEdge) {
        this.hasHeader = hasHeader;
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);

        if(hasHeader && position == 0) {
            return;
        }
        if (hasHeader) {
            position--;
        }
        if (position < 0) {
            return;
        }
        // The column is the shifted position modulo spanCount, which matches the layout only when
        // each item takes one span.
        int column = position % spanCount;

        if (includeEdge) {
            // Example with spanCount 3 and spacing 12: columns 0, 1 and 2 get left 12, 8, 4 and
            // right 4, 8, 12, so every gap, the outer edges included, is 12 wide.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // With the same numbers this gives left 0, 4, 8 and right 8, 4, 0: the inner gaps stay
            // 12, the outer edges get none, and only rows after the first get top space.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
