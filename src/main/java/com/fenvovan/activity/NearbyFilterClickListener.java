package com.fenvovan.activity;

import android.view.View;

/**
 * The refresh button opens the sex filter dialog.
 */
class NearbyRefreshClickListener implements View.OnClickListener {
    final NearbyPersonActivity activity;

    NearbyRefreshClickListener(NearbyPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showFilterDialog();
    }
}
