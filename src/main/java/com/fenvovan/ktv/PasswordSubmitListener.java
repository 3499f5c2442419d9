package com.fenvovan.ktv;

import com.fenvovan.ktv.fragments.KtvPasswordDialog;

class PasswordSubmitListener implements KtvPasswordDialog.PasswordListener {
    //引用RoomItemClickListener
    final RoomItemClickListener outer;

    PasswordSubmitListener(RoomItemClickListener outer) {
        this.outer = outer;
    }

    /**
     * Accepts any entered text and passes it straight on to the activity, which saves it as the
     * room password.
     */
    @Override
    public boolean verify(KtvPasswordDialog dialog, String pswd) {
        outer.activity.saveRoomName(pswd);
        return true;
    }
}
