/*
 * Handles a tap on a span in a chat message by opening the move-to-group screen for the message's
 * sender, but only when that sender is in the friend list. The fragment is added over the content
 * root and receives the friend's list index and the status bar height. When no friend matches, a
 * failure toast is shown instead.
 */
package com.fenvovan.im.adapter;

import android.widget.TextView;

import com.fenvovan.R;
import com.fenvovan.component.richtext.listener.SpanClickListener;
import com.fenvovan.im.fragments.IMGroupMoveToFragment;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.model.ContactUserInfo;
import com.fenvovan.im.utils.FriendListManager;
import com.fenvovan.util.AppUtils;
import com.fenvovan.util.ToastUtil;

class MoveToGroupListener implements SpanClickListener {
    final ChatAdapter.MessageViewHolder holder;
    final ChatInfo info;

    MoveToGroupListener(ChatAdapter.MessageViewHolder holder, ChatInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(TextView tv, String name) {
        // Looked up by the message's uid; null means the sender is not a friend.
        ContactUserInfo userInfo = FriendListManager.getInstance().findFriend(this.info.uid);
        if(userInfo != null) {
            int statusBarHeight = AppUtils.getStatusBarHeight();
            IMGroupMoveToFragment fragment = IMGroupMoveToFragment.newInstance(this.info.uid, userInfo.getListIndex(), statusBarHeight);
            AppUtils.addFragment(android.R.id.content, fragment);
        } else {
            ToastUtil.showShort(R.string.friend_operation_failure_not_friend);
        }

    }
}
