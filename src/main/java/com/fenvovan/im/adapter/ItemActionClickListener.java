/*
 * Forwards a click to the ChatListAdapter's item listener, using the position fixed at
 * construction rather than one read from a holder.
 */
package com.fenvovan.im.adapter;

import android.view.View;

class ItemActionClickListener implements View.OnClickListener {
    final int position;
    final ChatListAdapter owner;

    ItemActionClickListener(ChatListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        this.owner.clickListener.onItemClick(v, this.position);
    }
}
