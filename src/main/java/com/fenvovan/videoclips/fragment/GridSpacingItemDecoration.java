/*
 * Sets the spacing around each cell of the two-column clip grid. Positions are looked up in the
 * fragment's adapter, and the header's slot is subtracted, so each view can be matched to its
 * VideoClipsInfo. Full-width title rows (type 1) get right and bottom spacing, plus top spacing
 * for the first one. Clip cells (type 0) get left and right offsets that depend on their column.
 * This override never calls super.getItemOffsets, so the spacing and edge settings passed to the
 * superclass have no effect here.
 */
package com.fenvovan.videoclips.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvovan.videoclips.model.VideoClipsInfo;
import com.utils.GridSpacingDecoration;

class GridSpacingItemDecoration extends GridSpacingDecoration {
    final ShortVideoListFragment fragment;
    final int spacing2;

    GridSpacingItemDecoration(ShortVideoListFragment fragment, int spanCount, int spacing, boolean includeEdge, int spacing2) {
        super(spanCount, spacing, includeEdge);
        this.fragment = fragment;
        this.spacing2 = spacing2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = lp.getViewAdapterPosition();

        // The header at position 0, the footer at the last position and a view without a known
        // position get no offsets.
        if(fragment.adapter == null ||position <= 0 || position == fragment.adapter.getItemCount() - 1) {
            return;
        }
        if(fragment.adapter.hasHeader()) {
            position--;
        }
        VideoClipsInfo clipsInfo = fragment.adapter.getItem(position);
        if(clipsInfo == null) {
            return;
        }
        // A title row at data index 0 also gets top padding. For example, with spacing2 = 16 it
        // gets (0, 8, 16, 8), and later titles get (0, 0, 16, 8).
        if(clipsInfo.type == 1) {
            if(position > 0) {
                outRect.set(0, 0, spacing2, spacing2/2);
            } else if(position == 0) {
                outRect.set(0, spacing2/2, spacing2, spacing2/2);
            }
        } else if(clipsInfo.type == 0){
            // column within the current section, counted from its title row
            int column = (position - fragment.adapter.findTitlePosition(position)-1) % 2;
            outRect.left = spacing2 - column * spacing2 / 2;
            outRect.right = (column + 1) * spacing2 / 2;
            outRect.bottom = spacing2;
        }
    }
}
