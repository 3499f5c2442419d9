/*
 * Empty-state view for the friend feed. It shows a no-feed message with a picture loaded through
 * the controller's resources, labels the primary button with a follow action that opens the friend
 * search screen, and returns true.
 */
package com.fenvovan.controller;

import android.widget.Button;
import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.widget.LoadStatusView;

class NoFeedEmptyView extends LoadStatusView {
    final FriendDynamicController controller;

    NoFeedEmptyView(FriendDynamicController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public boolean handleEmptyActions(TextView tipView, Button buttonPrimary) {
        tipView.setText(R.string.tips_no_feed);
        // The picture goes in the top slot, above the tip text.
        tipView.setCompoundDrawablesWithIntrinsicBounds(null,
                controller.resources.getDrawable(R.drawable.tip_no_focus_pic),
                null,
                null
        );
        buttonPrimary.setText(R.string.action_focus);
        buttonPrimary.setOnClickListener(new OpenSearchFriendsListener(this));
        return true;
    }
}
