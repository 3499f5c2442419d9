/*
 * Click handler that opens search with the activity's fromType, read at click time so later
 * changes to that field take effect.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.util.Navigator;

class HotSingerShareClickListener implements View.OnClickListener {
    final HotSingerActivity activity;

    HotSingerShareClickListener(HotSingerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the search page for fromType.
        Navigator.openSearch(this.activity.fromType);
    }
}
