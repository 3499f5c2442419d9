/*
 * Background task with id 4020 that loads up to limit messages between selfId and peerId, starting
 * at offset, through MessageCacheManager. The three-argument constructor keeps limit at
 * DEFAULT_PAGE_SIZE, which holds 15 unless reassigned.
 */
package com.fenvovan.im.request;

import app.task.BaseTask;
import com.fenvovan.im.utils.MessageCacheManager;

public class FetchChatRequest extends BaseTask {
	public static int DEFAULT_PAGE_SIZE = 15;
    private int selfId;
    private int peerId;
    private int offset;
    private int limit = DEFAULT_PAGE_SIZE;
    MessageCacheManager sender;
    
    public FetchChatRequest(int selfId, int peerId, int offset) {
        super(4020);
        this.selfId = selfId;
        this.offset = offset;
        this.peerId = peerId;
    }
    
    public FetchChatRequest(int selfId, int peerId, int offset, int limit) {
        super(4020);
        this.selfId = selfId;
        this.offset = offset;
        this.peerId = peerId;
        this.limit = limit;
    }
    
    @Override
    protected void doTask() {
    	// The cache manager is looked up when the task runs, not when it is built.
    	if(sender == null)
    		sender = MessageCacheManager.getInstance();
    	sender.loadMessages(selfId, peerId, offset, limit);
    }
}
