/*
 * Delete handler for the admin list. Taps by non-owners are ignored; owners get the delete-admin
 * dialog for that user id. It returns false in both cases.
 */
package com.fenvovan.ktv;

import com.fenvovan.ktv.views.KtvManagerListLayout;

class RoomManagerClickListener implements KtvManagerListLayout.OnItemDeleteListener {
    //引用KtvRoomEditActivity
    final KtvRoomEditActivity activity;

    RoomManagerClickListener(KtvRoomEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemDelete(int position, int userId) {
        if (!activity.isRoomOwner()){
            return false;
        }
        activity.showDeleteAdminDialog(userId);
        return false;
    }
}
