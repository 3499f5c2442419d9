/*
 * Handles a click on one local-song row's checkbox by updating the adapter's checkedItems map for
 * a fixed position. It then tells the adapter's selection listener about that item and about the
 * whole map.
 */
package com.fenvovan.adapter;

import android.view.View;

class CheckChangeListener implements View.OnClickListener {

    final LocalSongAdapter owner;
    final LocalSongAdapter.SongViewHolder holder;
    final int position;

    CheckChangeListener(LocalSongAdapter owner, LocalSongAdapter.SongViewHolder holder, int position) {
        this.owner = owner;
        this.holder = holder;
        this.position = position;
    }

    public void onClick(View v) {
        final boolean isChecked = holder.checkBox.isChecked();
        // A position not yet in the map is stored with the box's current state, even if that state
        // is false. A position already in the map is kept only while checked and is deleted once
        // unchecked.
        if (owner.checkedItems == null || owner.checkedItems.indexOfKey(position) < 0) {
            owner.checkedItems.put(position, holder.checkBox.isChecked());
        } else {
            if (isChecked) {
                owner.checkedItems.put(position, holder.checkBox.isChecked());
            } else {
                owner.checkedItems.delete(position);
            }
        }
        if (owner.selectionListener != null) {
            owner.selectionListener.onItemCheckChanged(position, isChecked);
            owner.selectionListener.onCheckedItemsChanged(owner.checkedItems);
        }
    }
}
