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
        // Clicking the row that is already selected does nothing, so it cannot be unchecked.
        if (adapter.activity.selectedIndex == position) return;
        // A negative selectedIndex means nothing is selected yet, so there is no old box to clear.
        if (adapter.activity.selectedIndex >= 0) {
            adapter.activity.checked[adapter.activity.selectedIndex] = false;
            ((ChooseLocationActivity.LocationAdapter.LocationViewHolder)adapter.activity.recyclerView.getChildViewHolder(adapter.activity.recyclerView.getChildAt(adapter.activity.selectedIndex))).checkBox.setChecked(false);
        }
        adapter.activity.checked[position] = true;
        // getChildAt takes an index among attached child views, so this relies on that index
        // matching the adapter position.
        Object holder = adapter.activity.recyclerView.getChildViewHolder(adapter.activity.recyclerView.getChildAt(position));
        ((ChooseLocationActivity.LocationAdapter.LocationViewHolder)holder).checkBox.setChecked(true);
        adapter.activity.selectedIndex = position;
    }
}
