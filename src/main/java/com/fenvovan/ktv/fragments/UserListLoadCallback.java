/*
 * Handles UserInfoFetcher results for the room user list. Each returned user is stored in the
 * fragment's userInfos by uid, then a type-8 TypedEvent is posted so the list rebinds with the new
 * names.
 */
package com.fenvovan.ktv.fragments;

import com.fenvovan.ktv.UserInfoFetcher;
import com.fenvovan.ktv.beans.SimpleUserInfo;
import com.fenvovan.ktv.beans.TypedEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

class UserListLoadCallback implements UserInfoFetcher.FetchCallback<List<SimpleUserInfo>> {
    final KtvRoomUserListFragment fragment;

    UserListLoadCallback(KtvRoomUserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success, String error, List<SimpleUserInfo> result) {
        // A failure or null result changes nothing and posts no event, so the affected rows keep
        // showing bare uids.
        if (!success || result == null) {
            return;
        }

        for (SimpleUserInfo userInfo : result) {
            fragment.userInfos.put(userInfo.getUid(), userInfo);
        }
        EventBus.getDefault().post(new TypedEvent(8));
    }
}
