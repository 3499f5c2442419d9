/*
 * Forwards a row click to the adapter's item callback, translated to a data position.
 */
package com.fenvovan.adapter;

import android.view.View;

class ListItemClickListener implements View.OnClickListener {
    final BaseListAdapter adapter;
    final BaseListAdapter.ItemHolder holder;

    ListItemClickListener(BaseListAdapter adapter, BaseListAdapter.ItemHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ItemClickCallback listener = adapter.itemListener;
        if(listener != null) {
            // The position is resolved from the holder when clicked, not when bound, so it follows
            // moved rows.
            listener.onItemClick(v, adapter.getDataPosition(holder));
        }
    }
}
