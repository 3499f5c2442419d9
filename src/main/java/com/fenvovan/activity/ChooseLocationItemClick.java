/*
 * Per-row click handler that keeps a single location selected. It clears the previous choice in
 * the checked array, and in its checkbox if that row is on screen. It then marks the clicked row
 * the same way and records it as selectedIndex.
 */
package com.fenvovan.activity;

import android.view.View;

class ChooseLocationItemClick implements View.OnClickListener {
    final ChooseLocationActivity.LocationAdapter adapter;
    final int position;

    ChooseLocationItemClick(ChooseLocationActivity.LocationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Tapping the already selected row changes nothing.
        if (adapter.activity.selectedIndex == position) return;
        // A negative selectedIndex means nothing was chosen yet, so there is no old row to clear;
        // e.g. selected 2, tap 5 clears checked[2] and sets checked[5].
        if (adapter.activity.selectedIndex >= 0) {
            adapter.activity.checked[adapter.activity.selectedIndex] = false;
            Object oldHolder = adapter.activity.recyclerView.findViewHolderForAdapterPosition(adapter.activity.selectedIndex);
            if (oldHolder != null) {
                ((ChooseLocationActivity.LocationAdapter.LocationViewHolder)oldHolder).checkBox.setChecked(false);
            }
        }
        adapter.activity.checked[position] = true;
        // The holder is looked up by adapter position; it is null when the row is not laid out.
        Object holder = adapter.activity.recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            ((ChooseLocationActivity.LocationAdapter.LocationViewHolder)holder).checkBox.setChecked(true);
        }
        adapter.activity.selectedIndex = position;
    }
}
