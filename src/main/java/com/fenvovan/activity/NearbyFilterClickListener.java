/*
 * Opens the nearby-people filter dialog by passing the click to the activity's showFilterDialog.
 */
package com.fenvovan.activity;

import android.view.View;

class NearbyFilterClickListener implements View.OnClickListener {
    final NearbyPersonActivity activity;

    NearbyFilterClickListener(NearbyPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showFilterDialog();
    }
}
