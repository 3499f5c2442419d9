/*
 * Handles taps on the edit activity's permission rows. Row 1 opens a password dialog and checks
 * that row only when the dialog's listener runs. Any other row is checked at once and clears
 * roomCoverPath.
 */
package com.fenvovan.ktv;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.fenvovan.ktv.fragments.KtvPasswordDialog;

class PasswordItemClickListener implements AdapterView.OnItemClickListener {
    //引用KtvRoomEditActivity
    final KtvRoomEditActivity activity;

    PasswordItemClickListener(KtvRoomEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 1) {
            KtvPasswordDialog dialog = KtvPasswordDialog.createDefault();
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.add(dialog, "KtvPasswordDialog");
            ft.commitAllowingStateLoss();
            // The listener is set after commitAllowingStateLoss, which only schedules the
            // transaction, so it is in place before the dialog can take input.
            dialog.setListener(new PasswordConfirmListener(this, position));
        }else{
            activity.permissionLayout.setChecked(position);
            activity.roomCoverPath = null;
        }
    }
}
