/*
 * Picks the empty-state tip for a friends chorus list from the owner fragment's pageIndex, which
 * ChorusStatusCallback copies from the server status.
 */
package com.fenvovan.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.widget.LoadStatusView;

class ChorusFriendsEmptyState extends LoadStatusView {

    final ChorusInfoFragment fragment;
    ChorusFriendsEmptyState(ChorusInfoFragment owner) {
        fragment = owner;
    }

    @Override
    public boolean handleEmptyActions(TextView tips, Button button) {
        // A status of 1 shows the no-friends tip with a focus button wired to
        // SearchFriendsClickListener. Any other value shows the other tip and hides the button.
        if (fragment.pageIndex == 1) {
            tips.setText(R.string.tips_no_friends_in_chorus);
            tips.setCompoundDrawablesWithIntrinsicBounds(null, fragment.getResources().getDrawable(R.drawable.tip_no_msg_pic), null, null);
            button.setText(R.string.action_focus);
            button.setOnClickListener(new SearchFriendsClickListener(this));
        } else {
            tips.setText(R.string.tips_no_chorus_of_friends);
            tips.setCompoundDrawablesWithIntrinsicBounds(null, fragment.getResources().getDrawable(R.drawable.tip_no_focus_fans), null, null);
            button.setVisibility(View.GONE);
        }
        return true;
    }

}
