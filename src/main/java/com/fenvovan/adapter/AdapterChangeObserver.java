/*
 * Listens to a ProductionAdapter's data notifications and asks it to rebuild its title index after
 * full changes, insertions, removals and range changes that cover more than one item.
 */
package com.fenvovan.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * rebuilds the adapter's title index when its data changes
 */
class AdapterChangeObserver extends RecyclerView.AdapterDataObserver {
    final ProductionAdapter refresher;

    AdapterChangeObserver(ProductionAdapter refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        refresher.rebuildTitleIndex();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        super.onItemRangeChanged(positionStart, itemCount);
        // A single-item change (itemCount 1) leaves the index as it is; two or more changed items
        // trigger a full rebuild.
        if (itemCount > 1)
            refresher.rebuildTitleIndex();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        refresher.rebuildTitleIndex();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        // Moves only pass through to the base class, so the title index is not rebuilt when items
        // change places.
        super.onItemRangeMoved(fromPosition, toPosition, itemCount);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        refresher.rebuildTitleIndex();
    }
}
