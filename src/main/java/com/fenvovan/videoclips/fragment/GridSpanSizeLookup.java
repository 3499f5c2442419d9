/*
 * Tells the two-span GridLayoutManager how wide each adapter position is. The footer, the header
 * and every title row (type 1) take both spans, and clip cells take one. Header-adjusted positions
 * are mapped to items the same way GridSpacingItemDecoration maps them.
 */
package com.fenvovan.videoclips.fragment;

import android.support.v7.widget.GridLayoutManager;

import com.fenvovan.videoclips.model.VideoClipsInfo;

class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final ShortVideoListFragment fragment;

    GridSpanSizeLookup(ShortVideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        if(fragment.adapter != null) {
            if(fragment.adapter.hasFooter() &&
                    position == fragment.adapter.getItemCount() - 1) {
                return 2;
            }
            if(fragment.adapter.hasHeader() && position == 0) {
                return 2;
            }
            if(fragment.adapter.hasHeader()) {
                position--;
            }

            VideoClipsInfo clipsInfo = fragment.adapter.getItem(position);
            if(clipsInfo != null && clipsInfo.type == 1) {
                return 2;
            }
        }
        // Clip rows, unknown items and every position while the adapter is still null fall back to
        // a single column.
        return 1;
    }
}
