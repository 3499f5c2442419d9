/*
 * Routes a tap on a follow-list row to that user's profile. It reads the row's UserInfo from the
 * activity's adapter and passes the uid and nickname to Navigator.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.model.UserInfo;
import com.fenvovan.util.Navigator;
import com.fenvovan.widget.ItemClickListener;

class FocusItemListener implements ItemClickListener {
    final FocusActivity activity;

    FocusItemListener(FocusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        UserInfo user = activity.adapter.getItem(position).userInfo;
        Navigator.openUserInfo(user.getUid(), user.getNickname());
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }
}
