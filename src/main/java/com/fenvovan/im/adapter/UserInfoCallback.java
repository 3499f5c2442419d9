/*
 * Receives user info updates and copies the nickname and head into the matching record of the
 * ChatListAdapter. It then clears that uid from the loaded set and redraws the list.
 */
package com.fenvovan.im.adapter;

import com.fenvovan.api.UserInfoManager;
import com.fenvovan.im.model.RecordListInfo;
import com.fenvovan.model.UserInfo;

import java.util.Iterator;

class UserInfoCallback implements UserInfoManager.UserInfoListener {
    final ChatListAdapter owner;

    UserInfoCallback(ChatListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onUserInfoUpdated(int uid, UserInfo info, boolean success) {
        // Updates with null info, or that arrive before records exist, are ignored; the success
        // flag is not checked.
        if (info != null && owner.records != null) {
            Iterator iterator = this.owner.records.iterator();

            while (iterator.hasNext()) {
                RecordListInfo item = (RecordListInfo) iterator.next();
                // The uid is compared with recordId; only the first matching record is updated
                // before the loop stops.
                if (uid == item.recordId) {
                    // The nickname is stored in fileUrl and the head in localPath.
                    item.fileUrl = info.getNickname();
                    item.localPath = info.getHead();
                    owner.loadedIds.remove(uid);
                    owner.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
