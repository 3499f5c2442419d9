/*
 * Bridges AttenDialogFragment item clicks to the fans screen, holding the FansActivity whose
 * adapter field gates each action.
 */
package com.fenvovan.activity;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.im.fragments.AttenDialogFragment;
import com.fenvovan.im.utils.FriendListManager;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.Navigator;

/**
 * Position 0 opens a chat with the user and position 1 refreshes that user's group data. Both do
 * nothing while the adapter is null.
 */
class FansAttenListener implements AttenDialogFragment.OnAttenItemClickListener {
    final FansActivity activity;
    FansAttenListener(FansActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(ViewGroup parent, View childView, int position, Parcelable item) {
        // The cast expects the dialog to hand back a UserInfo; a null item passes the cast but
        // fails at getUid inside either branch.
        UserInfo userInfo = (UserInfo)item;
        // Positions other than 0 and 1 match no case and do nothing.
        switch (position){
            case 0:
                if(activity.adapter != null) {
                    Navigator.openChat(userInfo.getUid(), userInfo.getNickname());
                }
                break;
            case 1:
                if(activity.adapter != null) {
                    FriendListManager.getInstance().refreshGroupUsers(userInfo.getUid());
                }
                break;
        }
    }
}
