/*
 * Runnable posted by PullRefreshListener that stores how many messages the partner's list holds,
 * then queues a FetchChatRequest for the current user, the partner and the panel's page count.
 */
package com.fenvovan.im.chat;

import com.fenvovan.api.UserInfoManager;
import com.fenvovan.im.request.FetchChatRequest;
import com.fenvovan.im.utils.ChatMessageManager;
import app.task.TaskManager;

class UnreadCountTask implements Runnable {
    final PullRefreshListener handler;

    UnreadCountTask(PullRefreshListener pullRefreshListener) {
        this.handler = pullRefreshListener;
    }

    @Override
    public void run() {
        // Taken before the fetch is queued, so it reflects the list as it stood before any fetched
        // messages arrive.
        this.handler.fragment.lastItemCount = ChatMessageManager.peekInstance().getMessageList(this.handler.fragment.targetUid).size();
        TaskManager.getInstance().addTask(new FetchChatRequest(UserInfoManager.getInstance().getMyUidValue(), this.handler.fragment.targetUid, this.handler.fragment.pageCount));
    }
}
