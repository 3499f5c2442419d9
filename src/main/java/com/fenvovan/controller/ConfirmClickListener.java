/*
 * When clicked, clears the chat history for the controller's user through ChatMessageManager and
 * then dismisses the dialog. The user id is read from owner.userInfo at click time, not at
 * construction.
 */
package com.fenvovan.controller;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.im.utils.ChatMessageManager;

class ConfirmClickListener implements View.OnClickListener {
    final UserInfoController owner;
    final AlertDialog dialog;
    ConfirmClickListener(UserInfoController controller, AlertDialog alertDialog){
        owner = controller;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        ChatMessageManager.getInstance().clearChat(owner.userInfo.getUid());
        dialog.dismiss();
    }
}
