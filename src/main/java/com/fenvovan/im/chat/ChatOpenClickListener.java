/*
 * Click handler that opens the user info screen for the chat partner, reading the target id and
 * name from the panel each time it is clicked.
 */
package com.fenvovan.im.chat;

import android.view.View;

import com.fenvovan.util.Navigator;

class ChatOpenClickListener implements View.OnClickListener {
    final ChatPanel fragment;

    ChatOpenClickListener(ChatPanel chatPanel) {
        this.fragment = chatPanel;
    }

    @Override
    public void onClick(View view) {
        Navigator.openUserInfo(this.fragment.targetUid, this.fragment.targetName);
    }
}
