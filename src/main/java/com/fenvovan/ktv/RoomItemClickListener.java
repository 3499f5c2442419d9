package com.fenvovan.ktv;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.fenvovan.ktv.fragments.KtvPasswordDialog;

/**
 * 访问设置
 */
class RoomItemClickListener implements AdapterView.OnItemClickListener {
    //引用KtvRoomEditActivity
    final KtvRoomEditActivity activity;

    RoomItemClickListener(KtvRoomEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Non-owners cannot change access settings, so the click is ignored.
        if (!activity.isRoomOwner()){
            return;
        }

        // Row 1 asks for a password first. Any other row, or a null roomInfo, saves an empty
        // password at once, which clears it.
        if (position == 1 && activity.roomInfo != null) {
            KtvPasswordDialog dialog = KtvPasswordDialog.createDefault();
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.add(dialog, "KtvPasswordDialog");
            ft.commitAllowingStateLoss();
            dialog.setListener(new PasswordSubmitListener(this));
        } else {
            activity.saveRoomName("");
        }
    }
}
