/*
 * Reports a long press on a chat row to the ChatAdapter's long-click listener, with the adapter's
 * parent, the view, the holder's current position and the view id.
 */
package com.fenvovan.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final ChatAdapter adapter;
    final RecyclerView.ViewHolder holder;

    ItemLongClickListener(ChatAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        int position = this.holder.getAdapterPosition();
        // The listener's return value decides whether the long press is consumed.
        return adapter.longClickListener.onItemLongClick(adapter.parent, v, position, v.getId());
    }
}
