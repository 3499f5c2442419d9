/*
 * Plain holder of one chat session's state: a new session starts unmuted, with an empty last
 * message, one unread message and its own EmojiManager.
 */
package com.fenvovan.model;

import com.fenvovan.im.model.EmojiManager;

/**
 * Talk session info
 */
public class ChatSessionInfo {

    //! 免打扰
    public Boolean muted = false;
    public String lastMessage = "";//! 最后一条消息
    public int unreadCount = 1;    //! 未读消息
    private EmojiManager state = new EmojiManager();

    public EmojiManager getState(){
        return  state;
    }

}
