/*
 * Forwards a row long-click to the adapter's item callback using the holder's data position.
 */
package com.fenvovan.adapter;

import android.view.View;

class ListItemLongClickListener implements View.OnLongClickListener {
    final BaseListAdapter adapter;
    final BaseListAdapter.ItemHolder holder;

    ListItemLongClickListener(BaseListAdapter adapter, BaseListAdapter.ItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        ItemClickCallback listener = adapter.itemListener;
        if(listener != null) {
            return listener.onItemLongClick(v, adapter.getDataPosition(holder));
        }
        // With no callback the event is not consumed, so the view's default long-click handling
        // still runs.
        return false;
    }
}
