/*
 * Updates the works fragment's selection bar each time the adapter's selected positions change.
 * The count text shows how many items are selected, and the delete button is enabled only when at
 * least one is.
 */
package com.fenvovan.fragments;

import com.fenvovan.R;
import com.fenvovan.adapter.ProductionAdapter;

import java.util.Set;

class SelectionCountListener implements ProductionAdapter.SelectionListener {
    final MyWorksFragment fragment;

    SelectionCountListener(MyWorksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionChanged(Set<Integer> selectedPositions) {
        int selectedCount = selectedPositions.size();
        fragment.selectNumText.setText(fragment.getString(R.string.select_many_song, selectedCount));
        fragment.deleteButton.setEnabled(selectedCount > 0);
    }
}
