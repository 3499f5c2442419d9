/*
 * Opens the profile of the user behind a tapped FansActivity row, passing that user's uid and
 * nickname to Navigator. Long presses are not consumed.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.model.UserInfo;
import com.fenvovan.util.Navigator;
import com.fenvovan.widget.ItemClickListener;

class FansItemListener implements ItemClickListener {
    final FansActivity activity;

    FansItemListener(FansActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        UserInfo userInfo = activity.adapter.getItem(position).userInfo;
        Navigator.openUserInfo(userInfo.getUid(), userInfo.getNickname());
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Returning false leaves the long press unhandled, so no long-press action happens here.
        return false;
    }
}
