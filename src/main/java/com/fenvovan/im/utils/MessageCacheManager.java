package com.fenvovan.im.utils;

import android.util.SparseArray;

import com.fenvovan.AppConfig;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.model.RecordListInfo;
import com.fenvovan.im.request.FetchChatRequest;
import com.fenvovan.util.TimeFormatter;
import com.utils.AppLog;

import app.task.BaseTask;
import app.task.TaskManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Caches paged conversation messages and the record list for the signed-in user. getInstance
 * returns null until init has run.
 */
public final class MessageCacheManager {
	private static MessageCacheManager instance;
	private static final String TAG = "d";

	/**
	 * Replaces the instance, so every cached buffer, loaded key and record from the previous one
	 * is dropped.
	 */
	public static void init(){
		instance = new MessageCacheManager();
	}

	public static MessageCacheManager getInstance() {
		return instance;
	}
	
	private boolean loaded;
	private MessageCacheManager() {}

	private BaseTask listener = new DelegatingTask(this);
	
	private LinkedList<ChatInfo> chatList = new LinkedList<>();


	private Map<String, Boolean> loadedKeys = new HashMap<>();
	private SparseArray<RecordListInfo> recordLists = new SparseArray<>();
	private SparseArray<LinkedList<ChatInfo>> chatListsByUid = new SparseArray<>();
	private LinkedList<Integer> pendingIds = new LinkedList<>();
	
	private SparseArray<Boolean> stateFlags = new SparseArray<>();

	/**
	 * Loads a page from ChatRepository. For otherUid -4 or a positive uid, the rows go into that
	 * uid's buffer and at most DEFAULT_PAGE_SIZE are handed on, with the rest kept for the next
	 * call. Event 2041 carries "uid,hasMore" and 2014 always follows with the uid.
	 */
	public void loadMessages(int myUid, int otherUid, int page,
			int referenceMessageId) {
		log("loadMsg ( Page :  " + page + "  Count : " + referenceMessageId
				+ "  OtherUid : " + otherUid + ")");
		StringBuffer key = new StringBuffer();
		key.append(myUid).append('-').append(otherUid);
		List<ChatInfo> list = ChatRepository.getInstance().getChatList(otherUid, page, referenceMessageId);
		log("loadChatListCompat 查询到数据库的记录条数:(" + (list == null ? 0 : list.size())
				+ ")");
		if(otherUid==-4||otherUid>0){
			LinkedList<ChatInfo> acAnswerList = getChatList(otherUid);
			if(list!=null){
				acAnswerList.addAll(list);
				list.clear();
			}
			chatListsByUid.put(otherUid, acAnswerList);
			int size = acAnswerList.size();
			if(size>0){
				if(size >= FetchChatRequest.DEFAULT_PAGE_SIZE){
					for(int i=0;i<FetchChatRequest.DEFAULT_PAGE_SIZE;i++){
						list.add(acAnswerList.poll());
					}				
				}else{
					for(int i=0;i<size;i++){
						list.add(acAnswerList.poll());
					}
				}
				// Example: if the page size were 20 and 25 rows were buffered, 20 are handed on, 5
				// stay queued and "uid,true" is posted.
				boolean bMore = acAnswerList.size()==0?false:true;
				EventBus.getDefault().post(new EventMessage3(2041, otherUid+","+bMore));
			}else{
				EventBus.getDefault().post(new EventMessage3(2041, otherUid+",false"));
			}			
		}
		List<ChatInfo> uploadingList = null;
		if (list != null && list.size() > 0) {
			synchronized (MessageCacheManager.class) {
				boolean lastTimeUpdated = false;
				long lastTime = -1;
				for (ChatInfo chat : list) {
					if (chat.timeMillis > 0) {
						chat.time = TimeFormatter.getInstance()
								.formatSmartDateTime(chat.timeMillis);
						// Only the first row with a positive time updates the last time, so the
						// order of the list decides which time is reported.
						if (!lastTimeUpdated) {
							lastTimeUpdated = true;
							lastTime = chat.timeMillis;
							ChatMessageManager.peekInstance().updateLastTime(otherUid, lastTime);
						}
					}
					// 2 is the default download state. Type-16 rows whose content does not start
					// with "http" get 3 instead.
					chat.downloadState = 2;
					if(chat.type == 16){
						if(!chat.content.toLowerCase().startsWith("http"))
							chat.downloadState = 3;
					}
					// An upload cannot still be running for a row just read back, so it is marked
					// failed and written back below.
					if(chat.uploadState == ChatInfo.UPLOAD_ING){
						chat.uploadState = ChatInfo.UPLOAD_FAITURE;
						if(uploadingList == null)
							uploadingList = new ArrayList<>();
						uploadingList.add(chat);
					}

					if (chat.send_state == ChatInfo.SEND_STATE_ING) {
						//消息发送中,那么这个消息应该是发送失败
						chat.send_state = ChatInfo.SEND_STATE_FAILED;
					}

				}
			}
		}
		// Written under the token uid, not the myUid argument.
		if(uploadingList!=null && uploadingList.size()>0)
			ChatDatabase.getInstance().updateChatInfoList(AppConfig.getInstance().tokenInfo.uid,uploadingList);
		ChatMessageManager.peekInstance().addHistory(list);
		// The key has the form "myUid-otherUid", for example "7-42". hasLoadedPage builds the same
		// form.
		loadedKeys.put(key.toString(), true);
		EventBus.getDefault().post(
				new EventMessage3(2014, otherUid));

	}

	public void queuePendingId(int messageId) {
		synchronized (pendingIds) {
			pendingIds.add(messageId);
		}
	}

	/**
	 * Each id is polled under the lock but deleted outside it, so database work never blocks
	 * queuePendingId. Ids queued during a flush are deleted in the same run.
	 */
	public void flushPendingIds() {
		int uid = AppConfig.getInstance().tokenInfo.uid;
		Integer messageId;
		while (true) {
			synchronized (pendingIds) {
				if (pendingIds.isEmpty()) {
					return;
				}

				messageId = this.pendingIds.poll();
			}

			ChatDatabase.getInstance().deleteRecordInfo(uid, messageId);
		}
	}

	public boolean isLoaded() {
		return loaded;
	}
	
	/**
	 * Runs once until clear() resets the loaded flag. An empty result returns without setting the
	 * flag, so the next call queries again. Unread counts are cleared before being rebuilt.
	 */
	public void loadRecordList() {
		if (loaded)
			return;

		List<RecordListInfo> recordList = ChatRepository.getInstance().getRecordList();
		ChatMessageManager.peekInstance().clearUnreadCounts();
		if (recordList == null || recordList.size() == 0) {
			return;
		}

		for (RecordListInfo record : recordList) {
			// Records with state 1 or a positive type are kept for saveRecordList. Only records
			// with both add to the unread counts. Every record is passed to addRecord.
			if (record.state == 1 || record.type > 0) {
				if (record.state == 1 && record.type > 0) {
					ChatMessageManager.peekInstance().updateUnreadCount(record);
				}
				recordLists.put(record.recordId, record);
			}
			ChatMessageManager.peekInstance().addRecord(record);
		}
		ChatMessageManager.peekInstance().sortRecords();

		EventBus.getDefault().post(
				new EventMessage3(2015, null));
		loaded = true;
	}

	/**
	 * Writes the current unread count into each kept record's type field. This is why a positive
	 * type marks a record on the next load.
	 */
	public void saveRecordList() {
		int size = recordLists.size();
		AppLog.error(TAG, "saveCommitRecordList");
		for (int i = 0; i < size; i++) {
			int key = recordLists.keyAt(i);
			RecordListInfo info = recordLists.get(key);
			info.type = ChatMessageManager.peekInstance().getUnreadCount(info.recordId);
			AppLog.errorf(TAG,"info::%d, %d", info.type, info.state);
			ChatDatabase.getInstance().updateRecordInfo(AppConfig.getInstance().tokenInfo.uid, info);
		}
	}

	/**
	 * Never returns null. An empty list is created and stored on first access.
	 */
	public LinkedList<ChatInfo> getChatList(int uid) {

		LinkedList<ChatInfo> list = this.chatListsByUid.get(uid);
		if (list == null) {
			list = new LinkedList<ChatInfo>();
			this.chatListsByUid.put(uid, list);
		}

		return list;
	}

	/**
	 * The arguments are (otherUid, myUid), the reverse of loadMessages.
	 */
	public boolean hasLoadedPage(int otherUid, int myUid) {
		StringBuffer key = new StringBuffer();
		key.append(myUid).append('-').append(otherUid);
		if (loadedKeys.containsKey(key.toString())) {
			return true;
		}
		return false;
	}

	public void registerListener() {
		if (!listener.isRunning()) {
			TaskManager.getInstance().addTask(listener);
		}
	}
	
	/**
	 * Calling this for an unknown uid leaves an empty buffer stored for it.
	 */
	public boolean isDataEmpty(int otherUid) {
		LinkedList<ChatInfo> list = getChatList(otherUid);
		log("loadDataIsCompelte ( List Is Empty : "
				+ (list == null || list.size()==0) + " )");

		if (list == null || list.size()==0) {
			return true;
		} else {
			return false;
		}
	}

	public void deleteMessage(int uid, int recordId) {
		ChatDatabase.getInstance().deleteRecordInfo(uid, recordId);
	}

	public void saveMessage(int uid, ChatInfo info) {
		ChatDatabase.getInstance().deleteChatInfo(uid,info);
	}

	/**
	 * Re-formats the display time of the cached messages, newest first,
	 * and stops at the first one whose text is already current.
	 */
	public void refreshChatTimes(int uid) {
		ChatMessageManager manager = ChatMessageManager.peekInstance();
		List<ChatInfo> list = manager.getMessages(uid);
		if (list == null) {
			return;
		}
		synchronized (list) {
			// The size is read again and each index is checked against list.size(), so the walk
			// tolerates the list shrinking.
			for (int i = manager.getMessages(uid).size() - 1; i >= 0; i--) {
				if (i < list.size()) {
					ChatInfo info = null;
					try {
						info = list.get(i);
					} catch (Exception e) {
					}
					if (info != null && info.timeMillis != 0) {
						String time = TimeFormatter.getInstance().formatSmartDateTime(info.timeMillis);
						if (time.equals(info.time)) {
							return;
						}
						info.time = time;
					}
				}
			}
		}
	}

	public void putRecord(RecordListInfo info) {
		synchronized (recordLists) {
			recordLists.put(info.recordId, info);
		}
	}

	/**
	 * Unlike loadRecordList, only records with state 1 and a positive type are kept in
	 * recordLists.
	 */
	public void putRecords(List<RecordListInfo> list) {
		if (list == null)
			return;
		synchronized (list) {
			if (list.size() == 0)
				return;
			
			for (RecordListInfo record : list) {
				if (record == null)
					continue;
				
				if (record.state == 1 && record.type > 0) {
					ChatMessageManager.peekInstance().updateUnreadCount(record);
					recordLists.put(record.recordId, record);
				}
				ChatMessageManager.peekInstance().addRecord(record);
			}
		}

		ChatMessageManager.peekInstance().sortRecords();
	}

	/**
	 * pendingIds and stateFlags are left untouched.
	 */
	public void clear() {
		loadedKeys.clear();
		chatList.clear();
		this.recordLists.clear();
		this.chatListsByUid.clear();

		loaded = false;
	}

	private void log(String text) {
		AppLog.error(TAG, text);
	}

}
