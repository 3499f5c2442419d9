/*
 * Reports a click on a chat row to the ChatAdapter's item listener. It passes the adapter's
 * parent, the clicked view, the holder's current position and the view id.
 */
package com.fenvovan.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final RecyclerView.ViewHolder holder;

    ItemClickListener(ChatAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Read at click time so it reflects inserts and removals since binding; it is -1 if the
        // holder is no longer bound.
        int position = this.holder.getAdapterPosition();
        adapter.itemClickListener.onItemClick(adapter.parent, v, position, v.getId());
    }
}
