/*
 * Builds the member-management menu for the user shown in the outer info card dialog, then opens
 * it as a bottom options dialog whose choices go to a BottomOptionsListener.
 */
package com.fenvovan.ktv.dialog;

import android.view.View;

import com.fenvovan.R;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.dialog.BottomOptionsDialog;

import java.util.ArrayList;
import java.util.List;

class ManageOptionClickListener implements View.OnClickListener {
    final UserInfoCardDialog outerDialog;

    ManageOptionClickListener(UserInfoCardDialog outerDialog) {
        this.outerDialog = outerDialog;
    }

    @Override
    public void onClick(View v) {
        List<Integer> list = new ArrayList<>();
        list.add(R.string.presenter_opt_set_presenter);
        // The admin set or cancel entry appears only when the current user owns the room and the
        // card's user is not the owner. For example, an owner viewing an admin gets the cancel
        // entry.
        if (outerDialog.roomInfo.getOwnerId() == UserInfoManager.getInstance().getMyUidValue()
                && outerDialog.uid != outerDialog.roomInfo.getOwnerId()) {

            if (outerDialog.roomInfo.isAdmin(outerDialog.uid)) {
                list.add(R.string.ktv_admin_menu_admin_cancel);
            } else {
                list.add(R.string.ktv_admin_menu_admin_set);
            }
        }
        // An admin target can be blacklisted only by the owner. Any other target can be
        // blacklisted by whoever opens this menu.
        if (outerDialog.roomInfo.isAdmin(outerDialog.uid)) {
            if (outerDialog.roomInfo.getOwnerId() == UserInfoManager.getInstance().getMyUidValue()) {
                list.add(R.string.ktv_admin_menu_black_list_add);
            }
        } else {
            list.add(R.string.ktv_admin_menu_black_list_add);
        }

        list.add(R.string.ktv_admin_menu_kick_off_mic);
        list.add(R.string.ktv_admin_menu_kick_off_room);
        list.add(R.string.ktv_admin_menu_mute);
        BottomOptionsDialog dlg = BottomOptionsDialog.newInstance(list, true,
                new BottomOptionsListener(this));
        dlg.show(outerDialog.getChildFragmentManager(), "ManageOptionDialog");
    }
}
