/*
 * Starts the friend search screen through ActivityStackManager's static startTopActivityOfClass
 * when the search button is clicked. No data from the activity is passed along.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.im.SearchFriendsActivity;

class FocusSearchClickListener implements View.OnClickListener {
    final FocusActivity activity;

    FocusSearchClickListener(FocusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityStackManager.startTopActivityOfClass(SearchFriendsActivity.class);
    }
}
