/*
 * Keeps MyWorksActivity's selection header in step with the adapter: each change shows how many
 * items are selected and enables delete only for a non-empty selection.
 */
package com.fenvovan.activity;

import com.fenvovan.R;
import com.fenvovan.adapter.ProductionAdapter;

import java.util.Set;

class MyWorksSelectionListener implements ProductionAdapter.SelectionListener {
    final MyWorksActivity activity;

    MyWorksSelectionListener(MyWorksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(Set<Integer> selectedItems) {
        int num = selectedItems.size();
        activity.selectNumText.setText(activity.getString(R.string.select_many_song, num));
        // For example, an empty set gives 0, which disables the button; a set of 3 enables it.
        activity.deleteButton.setEnabled(num > 0);
    }
}
