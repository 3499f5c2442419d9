/*
 * Permission callback for the room edit screen: when permission type 1 is granted it opens the
 * activity's photo picker; any other type is ignored.
 */
package com.fenvovan.ktv;

import com.fenvovan.util.PermissionHelper;

class RoomEditCallback extends PermissionHelper.SimplePermissionCallback {
    final KtvRoomEditActivity activity;
    RoomEditCallback(KtvRoomEditActivity a) {
        activity = a;
    }
    @Override
    public void onGranted(int type) {
        switch (type) {
            case 1:
                activity.openPhotoPicker();
                break;
            default:
                break;
        }
    }
}
