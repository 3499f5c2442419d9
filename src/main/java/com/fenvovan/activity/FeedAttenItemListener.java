/*
 * Adapts the AttenDialogFragment item-click callback to FeedActivity. A tap on any item calls
 * applyFilter with that item's position and ignores the view and the Parcelable payload.
 */
package com.fenvovan.activity;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.im.fragments.AttenDialogFragment;

class FeedAttenItemListener implements AttenDialogFragment.OnAttenItemClickListener {

    final FeedActivity activity;

    FeedAttenItemListener(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, Parcelable newData) {
        activity.applyFilter(position);
    }
}
