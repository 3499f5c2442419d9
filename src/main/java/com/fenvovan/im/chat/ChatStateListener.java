/*
 * Permission callback for the chat panel: when request code 1 is granted it opens the gallery, and
 * other codes are ignored.
 */
package com.fenvovan.im.chat;

import com.fenvovan.util.PermissionHelper;

class ChatStateListener extends PermissionHelper.SimplePermissionCallback {
    final ChatPanel fragment;

    ChatStateListener(ChatPanel chatPanel) {
        this.fragment = chatPanel;
    }

    @Override
    public void onGranted(int i) {
        if (i == 1) {
            this.fragment.openGallery();
        }
    }
}
