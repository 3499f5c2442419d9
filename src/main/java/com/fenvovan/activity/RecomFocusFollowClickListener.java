/*
 * Follow button handler for a recommended-friend row. It reads the row position from the view's
 * Integer tag, hides the button, asks SongApi to follow that friend's uid and logs an analytics
 * event labelled with the uid.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.api.AnalyticsTracker;
import com.fenvovan.api.SongApi;
import com.fenvovan.model.RcFriendInfo;

class RecomFocusFollowClickListener implements View.OnClickListener {
    final RecomFocusActivity.FocusFriendAdapter holder;

    RecomFocusFollowClickListener(RecomFocusActivity.FocusFriendAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        int position = (Integer) view.getTag();
        RcFriendInfo info = holder.friends.get(position);
        view.setVisibility(View.GONE);
        SongApi.getInstance().addFocus(info.uid);
        AnalyticsTracker.getInstance().sendEventWithLabel("用戶社交", "添加關注", String.valueOf(info.uid));
    }
}
