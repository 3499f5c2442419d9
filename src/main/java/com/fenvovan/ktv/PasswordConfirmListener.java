/*
 * Callback from the password dialog opened by PasswordItemClickListener. It accepts any entered
 * text, stores it in the activity's roomCoverPath field and checks the tapped row in
 * permissionLayout.
 */
package com.fenvovan.ktv;

import com.fenvovan.ktv.fragments.KtvPasswordDialog;

class PasswordConfirmListener implements KtvPasswordDialog.PasswordListener {
    //引用PasswordItemClickListener
    final PasswordItemClickListener outer;
    final int position;

    PasswordConfirmListener(PasswordItemClickListener outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public boolean verify(KtvPasswordDialog dialog, String pswd) {
        outer.activity.roomCoverPath = pswd;
        outer.activity.permissionLayout.setChecked(position);
        return true;
    }
}
