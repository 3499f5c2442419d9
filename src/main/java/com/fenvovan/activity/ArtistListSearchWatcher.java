/*
 * Reacts to edits of the artist search box by scheduling a delayed filter pass and toggling the
 * search hint label.
 */
package com.fenvovan.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ArtistListSearchWatcher implements TextWatcher {
    final ArtistListActivity activity;

    ArtistListSearchWatcher(ArtistListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Removing the pending run before posting a new one makes filtering happen once, 500 ms
        // after the last edit. For example, three keystrokes 200 ms apart give a single run 500 ms
        // after the third.
        activity.mHandler.removeCallbacks(activity.refreshRunnable);
        activity.mHandler.postDelayed(activity.refreshRunnable, 500);
        // The label is hidden while the box holds text and shown when it is empty. The visibility
        // checks skip redundant setVisibility calls.
        if (s.length() > 0) {
            if (activity.searchLabel.getVisibility() == View.VISIBLE)
                activity.searchLabel.setVisibility(View.GONE);
        } else {
            if (activity.searchLabel.getVisibility() != View.VISIBLE)
                activity.searchLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
