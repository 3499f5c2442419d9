/*
 * Handles the artist list's back button. A true result from the presenter's closeSearch consumes
 * the click, and only a false result finishes the activity.
 */
package com.fenvovan.activity;

import android.view.View;

class ArtistListBackListener implements View.OnClickListener {
    final ArtistListActivity activity;

    ArtistListBackListener(ArtistListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.presenter.closeSearch()) {
            return;
        }
        activity.finish();
    }
}
