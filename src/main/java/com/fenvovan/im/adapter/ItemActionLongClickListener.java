/*
 * Forwards a long press to the ChatListAdapter's item listener, using the position captured at
 * construction.
 */
package com.fenvovan.im.adapter;

import android.view.View;

class ItemActionLongClickListener implements View.OnLongClickListener {
    final int position;
    final ChatListAdapter owner;

    ItemActionLongClickListener(ChatListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        // With no listener set, returns false, so the long press is not consumed.
        return this.owner.clickListener != null ? this.owner.clickListener.onItemLongClick(v, this.position) : false;
    }
}
