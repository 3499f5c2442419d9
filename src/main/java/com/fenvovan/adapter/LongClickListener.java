/*
 * A long press switches LocalSongAdapter into selection mode and notifies its selection listener
 * of the mode and the current checked map. It consumes the event by returning true.
 */
package com.fenvovan.adapter;

import android.view.View;

class LongClickListener implements View.OnLongClickListener {

    final LocalSongAdapter owner;

    LongClickListener(LocalSongAdapter owner) {
        this.owner = owner;
    }

    public boolean onLongClick(View v) {
        owner.setSelectionMode(true);
        if (owner.selectionListener != null) {
            owner.selectionListener.onSelectionModeChanged(true);
            owner.selectionListener.onCheckedItemsChanged(owner.checkedItems);
        }
        return true;
    }
}
