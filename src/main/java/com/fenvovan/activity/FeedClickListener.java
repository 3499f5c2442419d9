/*
 * A click listener that opens FeedActivity's filter dialog for any clicked view without inspecting
 * the view.
 */
package com.fenvovan.activity;

import android.view.View;

class FeedClickListener implements View.OnClickListener {

    final FeedActivity activity;

    FeedClickListener(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showFilterDialog();
    }
}
