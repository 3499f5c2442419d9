/*
 * Forwards a long click on a data row to the adapter's item long-click listener, reading the
 * position at click time and subtracting one when a header is shown.
 */
package com.fenvovan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final HeaderFooterAdapter owner;
    final RecyclerView.ViewHolder holder;

    ItemLongClickListener(HeaderFooterAdapter owner, RecyclerView.ViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        int pos = owner.headerView == null ? holder.getAdapterPosition() : holder.getAdapterPosition() - 1;
        return owner.itemLongClickListener.onItemLongClick(v, pos);
    }
}
