/*
 * Forwards a row click to the adapter's item listener with a position among the data rows: when a
 * header is present, one is subtracted, so the first row under the header reports 0.
 */
package com.fenvovan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class HeaderFooterItemClickListener implements View.OnClickListener {
    final RecyclerView.ViewHolder holder;
    final HeaderFooterAdapter owner;

    HeaderFooterItemClickListener(HeaderFooterAdapter owner, RecyclerView.ViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Skip the header row when one is present
        int position = owner.headerView == null ?
                holder.getAdapterPosition()
                : (holder.getAdapterPosition() - 1);
        owner.itemClickListener.onItemClick(view, position);
    }
}
