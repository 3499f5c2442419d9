/*
 * Tells a grid layout how many columns each row of a BaseListAdapter spans, based on the row's
 * view type.
 */
package com.fenvovan.adapter;

import android.support.v7.widget.GridLayoutManager;

class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final BaseListAdapter adapter;
    final GridLayoutManager layoutManager;

    GridSpanSizeLookup(BaseListAdapter adapter, GridLayoutManager manager) {
        this.adapter = adapter;
        this.layoutManager = manager;
    }

    @Override
    public int getSpanSize(int position) {
        int viewType = adapter.getItemViewType(position);
        // these two view types take the whole row
        if(viewType == 999 || viewType == 1001) {
            // Example: with a span count of 3, these rows return 3 and every other row returns 1.
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
