package com.fenvovan.im.request;

import app.task.BaseTask;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.utils.MessageCacheManager;

public class SendChatInfoRequest extends BaseTask {

    private int targetId;
    private ChatInfo chatInfo;

    public SendChatInfoRequest(int targetId, ChatInfo chatInfo) {
        super(4084);
        this.targetId = targetId;
        this.chatInfo = chatInfo;
    }

    @Override
    protected void doTask() {
        // This task only carries the login id and message; the shared MessageCacheManager deletes
        // the stored row when the task runs.
        MessageCacheManager.getInstance().saveMessage(targetId, chatInfo);
    }

}
