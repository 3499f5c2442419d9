/*
 * Gives chat history and conversation records from the database, first moving in any data still
 * held in ChatFileStorage for the current login. When the file store has entries, they are written
 * to ChatDatabase in one transaction. The file is deleted only if that write succeeds, and the
 * fresh database result is then returned. If the write fails, the file data itself is returned and
 * the file is kept. Both methods lock on the singleton, so two migrations of the same file cannot
 * run at once.
 */
package com.fenvovan.im.utils;

import com.fenvovan.AppConfig;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.model.RecordListInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChatRepository {

    private static ChatRepository instance;
    private ChatRepository(){
    }

    public static ChatRepository getInstance() {
        if(instance == null){
            synchronized (ChatRepository.class){
                if(instance == null){
                    instance = new ChatRepository();
                }
            }
        }
        return instance;
    }

    public List<RecordListInfo> getRecordList(){
        synchronized (this){
            int loginId = AppConfig.getInstance().tokenInfo.uid;
            LinkedList<RecordListInfo> list = ChatFileStorage.getInstance().loadRecordList(loginId);
            if(list == null || list.size() == 0){
                return ChatDatabase.getInstance().getRecordList();
            }else {
                for(RecordListInfo recordListInfo : list){
                    // Migrated records all start with state 0 before they are written.
                    recordListInfo.state = 0;
                }
                boolean b = ChatDatabase.getInstance().insertRecordList(AppConfig.getInstance().tokenInfo.uid, list);
                if(b){
                    ChatFileStorage.getInstance().deleteRecordFile(loginId);
                    return ChatDatabase.getInstance().getRecordList();
                }else {
                    return list;
                }
            }
        }
    }

    /**
     * Returns one page of messages with a contact. A page is served from the database only when no
     * file-stored messages remain for that contact.
     */
    public List<ChatInfo> getChatList(int uid,int page,int pageSize){
        synchronized (this){
            int loginId = AppConfig.getInstance().tokenInfo.uid;
            List<ChatInfo> list = ChatFileStorage.getInstance().loadChatList(loginId,uid);
            if(list == null || list.size() == 0){
                return ChatDatabase.getInstance().getChatInfoList(uid,page,pageSize);
            }
            List<ChatInfo> chatList = new ArrayList<>();
            // Walks the file list from its end, so the last file entry is inserted first and gets
            // the lowest _id. Because the database reads by descending _id, the first file entry
            // ends up at the top of page 0. Each message gets a fresh msgId, which later updates
            // and deletes use as part of their key.
            for(int i = list.size() - 1;i >= 0;i --){
                ChatInfo chatInfo = list.get(i);
                long msgId = MsgIdGenerator.nextId();
                chatInfo.msgId = msgId;
                chatList.add(chatInfo);
            }
            list.clear();
            list.addAll(chatList);
            boolean b = ChatDatabase.getInstance().insertChatInfoList(list);
            if(b){
                ChatFileStorage.getInstance().deleteChatFile(loginId,uid);
                return ChatDatabase.getInstance().getChatInfoList(uid,page,pageSize);
            }else {
                return list;
            }
        }
    }
}
