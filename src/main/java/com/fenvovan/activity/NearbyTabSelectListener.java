/*
 * Handles a choice in the sex filter dialog of the nearby-people screen.
 */
package com.fenvovan.activity;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.im.fragments.AttenDialogFragment;

class NearbyTabSelectListener implements AttenDialogFragment.OnAttenItemClickListener {
    final NearbyPersonActivity activity;

    NearbyTabSelectListener(NearbyPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, Parcelable data) {
        // The last index of filterSexes cancels the activity's requests instead of updating the
        // title. With three entries, position 2 cancels, while positions 0 and 1 update the filter
        // title.
        if (position == activity.filterSexes.length - 1) {
            activity.cancelRequests();
        } else {
            activity.updateSexFilterTitle(position);
        }
    }
}
