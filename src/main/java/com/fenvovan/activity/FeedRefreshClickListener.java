/*
 * Click handler that asks the FeedFragment registered under the tag "FeedFragment" in
 * FeedActivity's support fragment manager to refresh.
 */
package com.fenvovan.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.fenvovan.fragments.FeedFragment;

class FeedRefreshClickListener implements View.OnClickListener {

    final FeedActivity activity;
    FeedRefreshClickListener(FeedActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Fragment fragment = this.activity.getSupportFragmentManager().findFragmentByTag("FeedFragment");
        // If no fragment has that tag, or it is of another type, the click does nothing.
        if (fragment != null && fragment instanceof FeedFragment) {
            ((FeedFragment)fragment).refresh();
        }
    }
}
