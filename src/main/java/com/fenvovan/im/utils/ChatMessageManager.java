/*
 * Holds every conversation's messages in memory, keyed by uid, along with the conversation records
 * and the unread counts, and sends outgoing messages over IMProtoControler. Incoming messages pass
 * through receiveMessage, which stores them in ChatDatabase; appendMessage then, on the main
 * thread, adds them to the list, refreshes the registered ChatAdapter, updates the record and
 * posts EventBus events. Outgoing messages go into pendingMessages and a BoundTask carrying
 * SEND_TASK_ID is submitted; sendPendingMessages drains that queue in order under sendLock.
 * readingUid marks the conversation on screen, whose new messages add no unread count and raise no
 * notification. Each shared collection is locked on itself, and a message list is always locked
 * after the map, never before.
 */
package com.fenvovan.im.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.im.adapter.ChatAdapter;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.model.ItemInfo;
import com.fenvovan.im.model.RecordListInfo;
import com.fenvovan.im.model.ContactUserInfo;
import com.fenvovan.ktv.beans.gson.JoinKtvCmdInfo;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.NotificationHelper;
import com.fenvovan.util.TimeFormatter;
import com.obtalin.im.IMProtoControler;
import com.utils.AppLog;

import app.task.TaskManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * The chat message store and sender. Keeps the messages of each conversation (oldest first), the
 * conversation records with their unread counts, and sends queued messages over IMProto. Messages
 * carry the list's view type (odd = own); the IM wire carries the IMProtoControler type.
 */
public class ChatMessageManager {
    private static final String TAG = "ChatMessageManager";
    /**
     * Every queued message submits a new BoundTask with this id.
     */
    private static final int SEND_TASK_ID = 4085;
    // own view type -> IM type, by index: text, url share, song share, chorus, photo, voice, room share
    private static final int[] SEND_TYPES = {1, 7, 9, 11, 17, 15, 21};
    /**
     * The index is the IM type and the value is the received view type. Own types are odd and
     * received ones even, so photo is 17 when sent and IM type 4 gives view type 16 when received.
     */
    private static final int[] RECEIVE_TYPES = {0, 8, 10, 12, 16, 14, 20};
    // the secretary (-4) is uid 188 on the server
    private static final int SECRETARY_UID = 188;

    /**
     * Created lazily in getInstance under the class lock.
     */
    private static ChatMessageManager instance;

    /**
     * Keyed by conversation uid. Each value is a Collections.synchronizedList, which locks on
     * itself, so code that iterates a list synchronizes on that list.
     */
    private final SparseArray<List<ChatInfo>> messageLists = new SparseArray<>();
    /**
     * getRecordList returns this same object, and every change made here happens inside
     * synchronized(records).
     */
    private final ArrayList<RecordListInfo> records = new ArrayList<>();
    /**
     * Maps a conversation uid to its unread count. get returns 0 for a uid that is absent, and
     * updateRecord and getUnreadCount rely on that.
     */
    private final SparseIntArray unreadCounts = new SparseIntArray();
    /**
     * An entry exists only while a chat page has registered its adapter. appendMessage also treats
     * that entry as proof that the page is shown.
     */
    private final SparseArray<ChatAdapter> adapters = new SparseArray<>();
    /**
     * A FIFO queue: add appends and poll takes from the front, so messages go out in the order
     * they were queued.
     */
    private final LinkedList<ChatInfo> pendingMessages = new LinkedList<>();
    /**
     * Lets only one sendPendingMessages run drain the queue at a time, so two task threads cannot
     * interleave sends.
     */
    private final Object sendLock = new Object();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The conversation on screen; its new messages are not counted unread. 0 for none. */
    private int readingUid;

    private ChatMessageManager() {
    }

    public static synchronized ChatMessageManager getInstance() {
        if (instance == null) {
            instance = new ChatMessageManager();
        }
        return instance;
    }

    /**
     * Behaves like getInstance and creates the instance if there is none yet.
     */
    public static ChatMessageManager peekInstance() {
        return getInstance();
    }

    // ---- messages ----

    /**
     * The live list of a conversation, created empty on first use; adapters keep this list.
     */
    public List<ChatInfo> getMessageList(int uid) {
        // The map lock makes check-then-put atomic, so two threads cannot each create a list for
        // the same uid.
        synchronized (messageLists) {
            List<ChatInfo> list = messageLists.get(uid);
            if (list == null) {
                list = Collections.synchronizedList(new ArrayList<ChatInfo>());
                messageLists.put(uid, list);
            }
            return list;
        }
    }

    /**
     * Like getMessageList, but null while the conversation has no list.
     */
    public List<ChatInfo> getMessages(int uid) {
        synchronized (messageLists) {
            return messageLists.get(uid);
        }
    }

    /**
     * A linear scan that returns the first message with this msgId, or null when the conversation
     * has no list or nothing matches.
     */
    public ChatInfo findMessage(int uid, long msgId) {
        List<ChatInfo> list = getMessages(uid);
        if (list == null) {
            return null;
        }
        synchronized (list) {
            for (ChatInfo info : list) {
                if (info.msgId == msgId) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Searches every conversation. It takes the map lock and then each list lock, the same order
     * that setAllSendingFailed and clearAll use.
     */
    private ChatInfo findMessage(long msgId) {
        synchronized (messageLists) {
            for (int i = 0; i < messageLists.size(); i++) {
                ChatInfo info = findMessage(messageLists.keyAt(i), msgId);
                if (info != null) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * True once the conversation's history was read from the database.
     */
    public boolean isUserBlocked(int uid) {
        // A null cache gives false. The check runs for the pair of this uid and the logged-in uid.
        MessageCacheManager cache = MessageCacheManager.getInstance();
        return cache != null && cache.hasLoadedPage(uid, UserInfoManager.getInstance().getMyUidValue());
    }

    public void registerAdapter(ChatAdapter adapter, int uid) {
        synchronized (adapters) {
            adapters.put(uid, adapter);
        }
    }

    public void removeAdapter(int uid) {
        synchronized (adapters) {
            adapters.remove(uid);
        }
    }

    private void refreshAdapter(int uid) {
        ChatAdapter adapter;
        synchronized (adapters) {
            adapter = adapters.get(uid);
        }
        // The adapter is looked up under the lock, but notifyRefresh is called after the lock is
        // released.
        if (adapter != null) {
            adapter.notifyRefresh();
        }
    }

    /**
     * A page of stored messages, newest first, goes before the messages already listed.
     */
    public void addHistory(final List<ChatInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // The list is copied so that later changes made by the caller do not reach the posted
        // task.
        final List<ChatInfo> page = new ArrayList<>(list);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Inserting each message of a newest-first page at index 0 leaves the oldest at
                // the front. For example, [t3,t2,t1] added to [t4] gives [t3,t4], then [t2,t3,t4],
                // then [t1,t2,t3,t4]. Messages that are already present by ChatInfo.equals are
                // skipped.
                for (ChatInfo info : page) {
                    List<ChatInfo> messages = getMessageList(info.uid);
                    synchronized (messages) {
                        if (!messages.contains(info)) {
                            messages.add(0, info);
                        }
                    }
                }
                // Only the adapter of the first message's conversation is refreshed.
                refreshAdapter(page.get(0).uid);
            }
        });
    }

    /**
     * Lists and stores a message of this device (own or system) without sending it.
     */
    public void addMessageOptional(ChatInfo info, boolean save) {
        if (info.timeMillis == 0) {
            info.timeMillis = System.currentTimeMillis();
        }
        info.time = TimeFormatter.getInstance().formatSmartDateTime(info.timeMillis);
        // Messages from this device are marked read, and appendMessage gets unread=false, so they
        // never raise an unread count.
        info.read_state = ChatInfo.READED;
        if (save) {
            ChatDatabase.getInstance().insertChatInfo(info);
        }
        appendMessage(info, false);
    }

    /**
     * Each message is timestamped and, when save is set, stored on the calling thread.
     * appendMessage posts the listing to the main thread when the call comes from elsewhere.
     */
    public void addMessagesAsync(List<ChatInfo> list, boolean save) {
        for (ChatInfo info : list) {
            addMessageOptional(info, save);
        }
    }

    public void sendMessage(ChatInfo info) {
        // The upload is marked complete, then the message is listed, stored and queued for
        // sending.
        info.uploadState = ChatInfo.UPLOAD_COMPELETE;
        addPendingMessage(info, true);
    }

    public void addShareMessage(ChatInfo info) {
        sendMessage(info);
    }

    /**
     * Queues a message for the IM socket; with save it is also listed and stored.
     */
    public void addPendingMessage(ChatInfo info, boolean save) {
        // With save=false the message must already be listed and stored, as it is when it comes
        // from sendMessageWithText.
        if (save) {
            addMessageOptional(info, true);
        }
        synchronized (pendingMessages) {
            pendingMessages.add(info);
        }
        // A task submitted after another has already emptied the queue finds nothing and returns
        // at once.
        TaskManager.getInstance().submit(new BoundTask(this, SEND_TASK_ID));
    }

    /**
     * After an upload: the message goes out with the file's url as its text.
     */
    public void sendMessageWithText(ChatInfo info, String url) {
        info.url = url;
        // The sending state and url are written to the database and shown through updateMessage,
        // and the message is queued without a second insert.
        info.send_state = ChatInfo.SEND_STATE_ING;
        updateMessage(info);
        addPendingMessage(info, false);
    }

    /**
     * Runs on a task thread and sends the queue in order.
     */
    void sendPendingMessages() {
        synchronized (sendLock) {
            while (true) {
                ChatInfo info;
                synchronized (pendingMessages) {
                    // poll returns null on an empty queue, and that ends the drain.
                    info = pendingMessages.poll();
                }
                if (info == null) {
                    return;
                }
                IMProtoControler im = IMProtoControler.getInstance();
                // While logged out, each message is still taken off the queue. Only messages in
                // the sending state are marked failed, and the loop continues until the queue is
                // empty.
                if (!im.isLogined()) {
                    if (info.send_state == ChatInfo.SEND_STATE_ING) {
                        onSendResult(info.msgId, ChatInfo.SEND_STATE_FAILED);
                    }
                    continue;
                }
                int toUid = info.uid == -4 ? SECRETARY_UID : info.uid;
                // The msgId travels with the message, and onSendResult later finds the listed
                // message by that same id.
                im.sendMessage(toUid, toImType(info.type), buildWireText(info), info.msgId);
            }
        }
    }

    private String buildWireText(ChatInfo info) {
        // A photo sends only its url. A voice message sends the url, a space and voiceTime, so an
        // 8-second clip ends in " 8". Every other type sends its content.
        if (info.type == 17) {
            return info.url;
        }
        if (info.type == 15) {
            return info.url + " " + info.voiceTime;
        }
        return info.content;
    }

    /**
     * Returns the index of the own view type in SEND_TYPES. For example, a song share (9) sits at
     * index 2, so IM type 2 is sent. A type not in the table, such as a received 10, gives
     * TYPE_DEFAULT.
     */
    private static int toImType(int viewType) {
        for (int i = 0; i < SEND_TYPES.length; i++) {
            if (SEND_TYPES[i] == viewType) {
                return i;
            }
        }
        return IMProtoControler.TYPE_DEFAULT;
    }

    /**
     * IM type 5 gives 14, a received voice message. An IM type below 0 or past the end of the
     * table falls back to 0, a received text.
     */
    private static int toViewType(int imType) {
        if (imType >= 0 && imType < RECEIVE_TYPES.length) {
            return RECEIVE_TYPES[imType];
        }
        return RECEIVE_TYPES[0];
    }

    /**
     * An unknown msgId is ignored. Otherwise the new state is stored and the adapter refreshed.
     */
    public void onSendResult(long msgId, int state) {
        ChatInfo info = findMessage(msgId);
        if (info == null) {
            return;
        }
        info.send_state = state;
        updateMessage(info);
    }

    /**
     * The connection is gone: every message still sending has failed.
     */
    public void setAllSendingFailed() {
        synchronized (pendingMessages) {
            // The queue is emptied first so that a later drain does not send messages that are
            // about to be marked failed.
            pendingMessages.clear();
        }
        int loginUid = AppConfig.getInstance().tokenInfo.uid;
        synchronized (messageLists) {
            for (int i = 0; i < messageLists.size(); i++) {
                List<ChatInfo> list = messageLists.valueAt(i);
                boolean changed = false;
                synchronized (list) {
                    for (ChatInfo info : list) {
                        if (info.send_state == ChatInfo.SEND_STATE_ING) {
                            info.send_state = ChatInfo.SEND_STATE_FAILED;
                            ChatDatabase.getInstance().updateChatInfo(loginUid, info);
                            changed = true;
                        }
                    }
                }
                // Only conversations whose messages changed get an adapter refresh.
                if (changed) {
                    refreshAdapter(messageLists.keyAt(i));
                }
            }
        }
    }

    public void updateMessage(ChatInfo info) {
        ChatDatabase.getInstance().updateChatInfo(AppConfig.getInstance().tokenInfo.uid, info);
        refreshAdapter(info.uid);
    }

    /**
     * A message from the IM socket or a notice: the IM type becomes the received view type.
     * For photos and voices summary is the local file, remark the url and status the seconds.
     */
    public void onMessageReceived(ItemInfo item) {
        ChatInfo info = new ChatInfo();
        // Field mapping: code is the uid, title the name, count the IM type, summary the content
        // and remark the url.
        info.uid = item.code;
        info.name = item.title;
        info.timeMillis = item.timeMillis;
        info.type = toViewType(item.count);
        info.content = item.summary;
        info.url = item.remark;
        if (info.type == 14) {
            info.voiceTime = item.status;
        }
        if (info.type == 16) {
            // A photo whose content starts with "http" in any case has not been downloaded yet, so
            // it gets DOWNLOAD_FAITURE. A local path gets DOWNLOAD_SUCCESS.
            boolean remote = info.content != null && info.content.toLowerCase().startsWith("http");
            info.downloadState = remote ? ChatInfo.DOWNLOAD_FAITURE : ChatInfo.DOWNLOAD_SUCCESS;
        }
        receiveMessage(info, true);
    }

    /**
     * A received or system message (notices use negative uids).
     */
    public void addMessage(ChatInfo info) {
        receiveMessage(info, true);
    }

    public void saveAndAddMessage(ChatInfo info, boolean notify) {
        receiveMessage(info, notify);
    }

    private void receiveMessage(ChatInfo info, boolean notify) {
        // A time of zero or below is replaced by the current time.
        if (info.timeMillis <= 0) {
            info.timeMillis = System.currentTimeMillis();
        }
        info.time = TimeFormatter.getInstance().formatSmartDateTime(info.timeMillis);
        info.read_state = ChatInfo.NO_READ;
        info.send_state = ChatInfo.SEND_STATE_SUCCESS;
        info.uploadState = ChatInfo.UPLOAD_COMPELETE;
        ChatDatabase.getInstance().insertChatInfo(info);
        // The conversation on screen gets no unread count and no notification.
        boolean reading = info.uid == readingUid;
        appendMessage(info, !reading);
        // notify=false only stops the notification; the message is still stored and still counted
        // unread.
        if (notify && !reading && NotificationHelper.getInstance() != null) {
            NotificationHelper.getInstance().showChatNotification(info);
        }
    }

    /**
     * Lists the message on the main thread, where the chat list reads it.
     */
    private void appendMessage(final ChatInfo info, final boolean unread) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                List<ChatInfo> list = getMessageList(info.uid);
                synchronized (list) {
                    // A message already present by ChatInfo.equals is not added again, but the
                    // record is still updated and the events still posted.
                    if (!list.contains(info)) {
                        list.add(info);
                    }
                }
                refreshAdapter(info.uid);
                // The record is updated after the list, so the summary and time come from this
                // message.
                updateRecord(info, unread);
                EventBus.getDefault().post(new EventMessage2(2025, info.uid));
                EventBus.getDefault().post(new EventMessage3(2015, info.uid));
                boolean shown;
                synchronized (adapters) {
                    shown = adapters.get(info.uid) != null;
                }
                // the chat page shows its list again when it was emptied
                if (shown) {
                    EventBus.getDefault().post(new EventMessage3(2025, info.uid));
                }
            }
        });
    }

    /**
     * Removes the listed message with this text (the stored row is deleted by the caller).
     */
    public void removeMessageByContent(int uid, String content) {
        // Only the first message whose content matches is removed. TextUtils.equals also treats
        // two null contents as a match.
        List<ChatInfo> list = getMessages(uid);
        if (list == null) {
            return;
        }
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).content, content)) {
                    list.remove(i);
                    break;
                }
            }
        }
        refreshAdapter(uid);
    }

    /**
     * Deletes the stored and the listed messages of one conversation.
     */
    public void deleteChatMessages(int loginUid, int uid) {
        // The stored rows, the cache's list and the in-memory list are all cleared, and the list
        // object stays in the map so a bound adapter keeps it.
        ChatDatabase.getInstance().deleteChatInfosByUser(loginUid, uid);
        MessageCacheManager cache = MessageCacheManager.getInstance();
        if (cache != null) {
            cache.getChatList(uid).clear();
        }
        List<ChatInfo> list = getMessages(uid);
        if (list != null) {
            list.clear();
        }
        refreshAdapter(uid);
    }

    public void clearChat(int uid) {
        deleteChatMessages(AppConfig.getInstance().tokenInfo.uid, uid);
    }

    // ---- conversation records ----

    /**
     * The live record list, newest first; the list pages keep it.
     */
    public List<RecordListInfo> getRecordList() {
        return records;
    }

    /**
     * A linear scan that matches recordId against the conversation uid, or returns null.
     */
    public RecordListInfo getRecord(int uid) {
        synchronized (records) {
            for (RecordListInfo record : records) {
                if (record.recordId == uid) {
                    return record;
                }
            }
        }
        return null;
    }

    public void addRecord(RecordListInfo record) {
        synchronized (records) {
            // indexOf uses RecordListInfo.equals. A match is replaced in place; a new record is
            // appended at the end and placed later by sortRecords.
            int index = records.indexOf(record);
            if (index >= 0) {
                records.set(index, record);
            } else {
                records.add(record);
            }
        }
    }

    public void sortRecords() {
        synchronized (records) {
            Collections.sort(records, new RecordListInfo.RecordTimeComparator());
        }
    }

    public void removeRecord(int recordId) {
        synchronized (records) {
            // When no record exists, getRecord gives null and remove(null) changes nothing. The
            // lock is reentrant, so the nested lock inside getRecord works.
            records.remove(getRecord(recordId));
        }
        unreadCounts.delete(recordId);
        MessageCacheManager cache = MessageCacheManager.getInstance();
        if (cache != null) {
            // The removed id is handed to MessageCacheManager when that cache exists.
            cache.queuePendingId(recordId);
            cache.registerListener();
        }
        EventBus.getDefault().post(new EventMessage2(2029, null));
    }

    /**
     * The newest time of a conversation read back from the database.
     */
    public void updateLastTime(int uid, long time) {
        RecordListInfo record = getRecord(uid);
        // Only a newer time moves the record. filePath is cleared and the list re-sorted.
        if (record != null && time > record.createTime) {
            record.createTime = time;
            record.filePath = null;
            sortRecords();
        }
    }

    public void updateRecordUser(UserInfo user) {
        if (user == null) {
            return;
        }
        RecordListInfo record = getRecord(user.getUid());
        // The nickname is stored in fileUrl and the head in localPath, the same fields that
        // updateRecord fills from the message name.
        if (record != null && user.getUid() > 0) {
            record.fileUrl = user.getNickname();
            record.localPath = user.getHead();
            EventBus.getDefault().post(new EventMessage2(2029, null));
        }
    }

    private void updateRecord(ChatInfo info, boolean unread) {
        RecordListInfo record = getRecord(info.uid);
        // The first message of a conversation creates its record.
        if (record == null) {
            record = new RecordListInfo();
            record.recordId = info.uid;
            addRecord(record);
        }
        // recordName holds the summary line, createTime the message time and updateTime the moment
        // of this update.
        record.recordName = buildSummary(info);
        record.createTime = info.timeMillis;
        record.updateTime = System.currentTimeMillis();
        record.filePath = null;
        if (!TextUtils.isEmpty(info.name)) {
            record.fileUrl = info.name;
        }
        if (unread) {
            // An unread message raises the count, for example from 2 to 3, and sets state to 1.
            unreadCounts.put(info.uid, unreadCounts.get(info.uid) + 1);
            record.state = 1;
        }
        // type holds the unread count, both for the stored record and for updateUnreadCount, which
        // reads it back.
        record.type = unreadCounts.get(info.uid);
        ChatDatabase.getInstance().saveRecordInfo(record, AppConfig.getInstance().tokenInfo.uid);
        sortRecords();
    }

    /**
     * The line the conversation list shows for a message.
     */
    private String buildSummary(ChatInfo info) {
        switch (info.type) {
            case 16:
            case 17:
                return AppApplication.getInstance().getString(R.string.picture);
            case 14:
            case 15:
                return AppApplication.getInstance().getString(R.string.voice);
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 20:
            case 21:
                try {
                    JSONObject json = new JSONObject(info.content);
                    // A share message shows shareTitle, or else songName, or else its raw content.
                    // Content that is not valid JSON is shown as it is.
                    return json.optString("shareTitle", json.optString("songName", info.content));
                } catch (Exception e) {
                    return info.content;
                }
            default:
                return info.content;
        }
    }

    // ---- unread counts ----

    public int getUnreadCount(int uid) {
        // 0 for a conversation with no unread messages.
        return unreadCounts.get(uid);
    }

    /**
     * Restores a count from a stored record, whose type holds that count.
     */
    public void updateUnreadCount(RecordListInfo record) {
        unreadCounts.put(record.recordId, record.type);
    }

    public void clearUnreadCounts() {
        unreadCounts.clear();
    }

    public int getTotalUnreadCount() {
        int total = 0;
        for (int i = 0; i < unreadCounts.size(); i++) {
            total += unreadCounts.valueAt(i);
        }
        return total;
    }

    public boolean hasUnreadCounts() {
        return getTotalUnreadCount() > 0;
    }

    public boolean hasUnreadNotice() {
        return hasUnreadCounts();
    }

    /**
     * The conversation is on screen: its unread count is cleared until unregisterReading.
     */
    public void markRead(int uid) {
        // Every arriving message for this uid counts as read until unregisterReading. The stored
        // record's state and count are reset to 0.
        readingUid = uid;
        unreadCounts.delete(uid);
        RecordListInfo record = getRecord(uid);
        if (record != null) {
            record.state = 0;
            record.type = 0;
            ChatDatabase.getInstance().updateRecordInfo(AppConfig.getInstance().tokenInfo.uid, record);
        }
        EventBus.getDefault().post(new EventMessage2(2029, null));
    }

    public void unregisterReading(int uid) {
        // The uid is cleared only if it still matches, so a page that closes after another page
        // has called markRead does not undo the newer reading state.
        if (readingUid == uid) {
            readingUid = 0;
        }
    }

    // ---- KTV status shown to friends ----

    /**
     * Tells the friends that the user sings in this room (settings: show KTV status).
     */
    public void increaseUnreadCount(int roomId) {
        // Operation 1 means joined; decreaseUnreadCount sends 0 for left.
        sendKtvStatus(roomId, 1);
    }

    /**
     * Tells the friends that the user left this room.
     */
    public void decreaseUnreadCount(int roomId) {
        sendKtvStatus(roomId, 0);
    }

    private void sendKtvStatus(int roomId, int operation) {
        // Builds a comma-separated uid list such as "12,34" from every group except -1.
        StringBuilder uids = new StringBuilder();
        SparseArray<List<ContactUserInfo>> groups = FriendListManager.getInstance().getGroupUsersMap();
        for (int i = 0; i < groups.size(); i++) {
            // group -1 is the blacklist
            if (groups.keyAt(i) == -1 || groups.valueAt(i) == null) {
                continue;
            }
            for (ContactUserInfo friend : groups.valueAt(i)) {
                if (uids.length() > 0) {
                    uids.append(',');
                }
                uids.append(friend.getUid());
            }
        }
        // With no friends, nothing is sent.
        if (uids.length() == 0) {
            return;
        }
        JoinKtvCmdInfo cmd = new JoinKtvCmdInfo();
        cmd.roomID = roomId;
        cmd.operation = operation;
        // receivers drop a status older than the last one, so the id is the time
        cmd.msgId = System.currentTimeMillis();
        AppLog.debug(TAG, "ktv status " + operation + " room " + roomId);
        IMProtoControler.getInstance().sendIQ(uids.toString(), cmd.toString(), IMProtoControler.IQ_TYPE_KTV);
    }

    /**
     * Another account signed in: everything of the previous one is dropped from memory.
     */
    public void clearAll() {
        synchronized (pendingMessages) {
            pendingMessages.clear();
        }
        synchronized (messageLists) {
            for (int i = 0; i < messageLists.size(); i++) {
                // The lists are cleared but kept in the map, so adapters that hold them stay bound
                // and show nothing.
                messageLists.valueAt(i).clear();
                refreshAdapter(messageLists.keyAt(i));
            }
        }
        synchronized (records) {
            records.clear();
        }
        unreadCounts.clear();
        readingUid = 0;
        EventBus.getDefault().post(new EventMessage2(2029, null));
    }

    private void runOnMain(Runnable task) {
        // On the main thread the task runs at once; from any other thread it is posted to the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
