/*
 * Stores chat messages and conversation records for the signed-in account in two SQLite tables,
 * using one writable database opened by init. Each read and write is scoped by a login_id column,
 * so several accounts can share the tables. Chat rows are matched by login_id, uid and msg_id, and
 * record rows by login_id and uid. Methods that write a list wrap the single-row calls in a
 * transaction. The cursor helpers turn query results back into model objects and close the cursor.
 */
package com.fenvovan.im.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.database.RsDbHelper;
import com.database.table.IMChatInfoTable;
import com.database.table.IMRecordInfoTable;
import com.fenvovan.AppConfig;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.model.RecordListInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChatDatabase {

	private static ChatDatabase instance;
	private Context context;//上下文
	private RsDbHelper helper;//SQL数据库操作辅助类
	private SQLiteDatabase db;

	private ChatDatabase(){
	}
	
	//该方法用于获取 ChatDatabase 类的单例实例
	public static ChatDatabase getInstance() {
		if (instance == null) {
			synchronized (ChatDatabase.class) {
				if (instance == null) {
					instance = new ChatDatabase();
				}
			}
		}
		return instance;
	}
	
	private int dbVersion = 3;
	
	// 初始化数据库操作类
	public void init(Context context) {
		this.context = context;
		synchronized (ChatDatabase.class) {
            helper = RsDbHelper.getInstance(context);
            db=helper.getWritableDatabase();
		}
	}

	/**
	 * Succeeds when SQLite returns a positive row id. A failed insert returns -1 and gives false.
	 */
	public synchronized boolean insertChatInfo(ChatInfo chatInfo) {
		ContentValues values = buildChatValues(chatInfo);
		long id = db.insert(IMChatInfoTable.TABLE_NAME, null, values);
		return id > 0;
	}
	
	/**
	 * The row is found with the caller's loginUid. The new values still set login_id from the
	 * current token, through buildChatValues.
	 */
	public synchronized boolean updateChatInfo(int loginUid, ChatInfo chatInfo) {
		ContentValues values = buildChatValues(chatInfo);
		String whereClause = String.format(" %s = ? and %s = ? and %s = ? ",
				"login_id", "uid", "msg_id");//按login_id，uid，msg_id查找
		String whereArg[] = argsToArray(String.valueOf(loginUid),
				String.valueOf(chatInfo.uid), String.valueOf(chatInfo.msgId));
		return ((db.update(IMChatInfoTable.TABLE_NAME, values, whereClause,
				whereArg)) > 0);
	}

	/**
	 * The nested insertChatInfo calls take the same monitor again, which Java allows. Their
	 * individual results are ignored, so the method returns true unless an exception is thrown.
	 */
	public synchronized boolean insertChatInfoList(List<ChatInfo> list) {
		try {
			db.beginTransaction();  //手动设置开始事务
			for (ChatInfo chatInfo : list) {
				insertChatInfo(chatInfo);
			}
			
			// Without this flag, endTransaction rolls back every insert made since
			// beginTransaction.
			db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
			db.endTransaction();   //处理完成
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	//根据uid分页获取消息内容，最新消息在前
	public synchronized List<ChatInfo> getChatInfoList(int uid, int page,
			int pageSize) {
		String selection = String.format(" %s = ? and %s = ? ",
				"uid", "login_id");
		String[] selectionArgs = argsToArray(String.valueOf(uid),
				String.valueOf(AppConfig.getInstance().tokenInfo.uid));
		// The limit and offset clauses are added to the ORDER BY text because query() has no
		// separate offset parameter here.
		String orderBy = String.format(" %s desc limit %s offset %s",
				"_id", pageSize, pageSize * page);
		Cursor c = db.query(IMChatInfoTable.TABLE_NAME, null, selection,
				selectionArgs, null, null, orderBy);
		return cursorToChatList(c);
	}
	
	

	public synchronized boolean deleteChatInfo(int loginUid, ChatInfo chatInfo) {
		String selection = String.format(" %s = ? and %s = ? and %s = ? ",
				"login_id", "uid", "msg_id");
		String[] selectionArgs = argsToArray(String.valueOf(loginUid),
				String.valueOf(chatInfo.uid), String.valueOf(chatInfo.msgId));
		int result = db.delete(IMChatInfoTable.TABLE_NAME, selection,
				selectionArgs);
		return (result > 0);
	}
	
	/**
	 * 根据用户Id删除消息
	 */
	public boolean deleteChatInfosByUser(int loginUid,int uid){
		String selection = String.format(" %s = ? and %s = ?  ",
				"login_id", "uid");
		String[] selectionArgs = argsToArray(String.valueOf(loginUid),
				String.valueOf(uid));
		synchronized (this) {
			int result = db.delete(IMChatInfoTable.TABLE_NAME,
					selection, selectionArgs);
			return (result > 0);
		}

	}

	/**
	 * Returns false for a null or empty list. Otherwise it returns true whatever the individual
	 * inserts returned.
	 */
	public synchronized boolean insertRecordList(int loginUid, LinkedList<RecordListInfo> list) {
		if (list == null || list.size() == 0) {
			return false;
		}
		db.beginTransaction();
		for (RecordListInfo recordListInfo : list) {
			insertRecordInfo(loginUid, recordListInfo);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		return true;
	}
	
	/**
	 * Inserts or updates. The "uid" column holds the record's recordId, so a row counts as
	 * existing when login_id and recordId both match. Only the count is needed, so just _id is
	 * selected, and the cursor is closed before the write.
	 */
	public synchronized boolean saveRecordInfo(RecordListInfo recordListInfo, int loginUid){
		String selection = String.format(" %s = ? and %s = ? ",
				"login_id", "uid");
		String[] selectionArgs = argsToArray(String.valueOf(loginUid), String.valueOf(recordListInfo.recordId));
		String orderBy = String.format(" %s desc", "_id");
		Cursor query = db.query(IMRecordInfoTable.TABLE_NAME,
				new String[] { "_id" }, selection,
				selectionArgs, null, null, orderBy);
		boolean needUpdate = query.getCount() > 0;
		query.close();
		if(needUpdate){
			return updateRecordInfo(loginUid,recordListInfo);
		}
		return insertRecordInfo(loginUid, recordListInfo);
	}

	public synchronized boolean insertRecordInfo(int loginUid,
			RecordListInfo recordListInfo) {
		ContentValues values = buildRecordValues(loginUid, recordListInfo);
		long id = db.insert(IMRecordInfoTable.TABLE_NAME, null, values);
		return id > 0;
	}

	public synchronized boolean updateRecordInfo(int loginUid,
			RecordListInfo recordListInfo) {
		ContentValues values = buildRecordValues(loginUid, recordListInfo);
		String whereClause = String.format(" %s = ? and %s = ? ",
				"login_id", "uid");
		String whereArg[] = argsToArray(String.valueOf(loginUid),
				String.valueOf(recordListInfo.recordId));
		return ((db.update(IMRecordInfoTable.TABLE_NAME, values, whereClause,
				whereArg)) > 0);
	}
	
	/**
	 * Each update matches its own row on login_id, uid and msg_id. Messages with no stored row are
	 * skipped without error. It returns false only for a null or empty list.
	 */
	public synchronized boolean updateChatInfoList(int loginId,
			List<ChatInfo> chatInfos) {
		if (chatInfos == null || chatInfos.size() <= 0)
			return false;
		db.beginTransaction();
		for (ChatInfo chatInfo : chatInfos) {
			updateChatInfo(loginId, chatInfo);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		return true;
	}
	
	public synchronized boolean deleteRecordInfo(int loginUid,int uid) {
		String selection = String.format(" %s = ? and %s = ? ",
				"login_id", "uid");
		String[] selectionArgs = argsToArray(String.valueOf(loginUid),
				String.valueOf(uid));
		int result = db.delete(IMRecordInfoTable.TABLE_NAME, selection,
				selectionArgs);
		return (result > 0);
	}


	/**
	 * login_id always comes from the current token, not from the message. The upload_compelete
	 * column name is kept as it appears in the table.
	 */
	private ContentValues buildChatValues(ChatInfo chatInfo){
		ContentValues values = new ContentValues();
		values.put("uid",chatInfo.uid);
		values.put("content", chatInfo.content);
		values.put("msg_id", chatInfo.msgId);
		values.put("name", chatInfo.name);
		values.put("time", chatInfo.time);
		values.put("time_millis", chatInfo.timeMillis);
		values.put("upload_compelete", chatInfo.uploadState);
		values.put("type", chatInfo.type);
		values.put("login_id", AppConfig.getInstance().tokenInfo.uid);
		values.put("read_state", chatInfo.read_state);
		values.put("voice_time", chatInfo.voiceTime);
		values.put("image_width",chatInfo.imgWidth);
		values.put("image_height", chatInfo.imgHeight);
		values.put("url", chatInfo.url);
		values.put("send_state",chatInfo.send_state);
		return values;
	}
	/**
	 * Record fields are stored in columns whose names differ from the fields: localPath goes to
	 * icon_url, recordName to msg, fileUrl to name, recordId to uid and type to un_read_count.
	 * cursorToRecordList reads them back with the same pairing.
	 */
	private ContentValues buildRecordValues(int loginUid,RecordListInfo recordListInfo){
		ContentValues values = new ContentValues();
		values.put("icon_url",recordListInfo.localPath);
		values.put("msg",recordListInfo.recordName);
		values.put("name", recordListInfo.fileUrl);
		values.put("time", recordListInfo.createTime);
		values.put("read", recordListInfo.state);
		values.put("record_time", recordListInfo.updateTime);
		values.put("uid", recordListInfo.recordId);
		values.put("login_id", loginUid);
		values.put("un_read_count", recordListInfo.type);
		return values;
	}

	/**
	 * Returns null only when the cursor is null. An empty result gives an empty list. Rows keep
	 * the query's order.
	 */
	private List<ChatInfo> cursorToChatList(Cursor cursor) {
		if (cursor == null)
			return null;
		List<ChatInfo> chatInfos = new ArrayList<ChatInfo>();
		while (cursor.moveToNext()) {
			ChatInfo chatInfo = new ChatInfo();
			chatInfo.content = cursor.getString(cursor.getColumnIndex("content"));
			chatInfo.uid= cursor.getInt(cursor.getColumnIndex("uid"));
			chatInfo.msgId= cursor.getLong(cursor.getColumnIndex("msg_id"));
			chatInfo.name = cursor.getString(cursor.getColumnIndex("name"));
			chatInfo.uploadState = cursor.getInt(cursor.getColumnIndex("upload_compelete"));
			chatInfo.time = cursor.getString(cursor.getColumnIndex("time"));
			chatInfo.timeMillis = cursor.getLong(cursor.getColumnIndex("time_millis"));
			chatInfo.type = cursor.getInt(cursor.getColumnIndex("type"));
			chatInfo.voiceTime = getIntColumn(cursor, "voice_time");
			chatInfo.read_state = getIntColumn(cursor,"read_state");
			chatInfo.imgWidth = getIntColumn(cursor, "image_width");
			chatInfo.imgHeight = getIntColumn(cursor, "image_height");
			chatInfo.url = getStringColumn(cursor, "url");
			chatInfo.send_state = getIntColumn(cursor,"send_state");
			chatInfos.add(chatInfo);
		}
		cursor.close();
		return chatInfos;
	}

	private List<RecordListInfo> cursorToRecordList(Cursor cursor) {
		if (cursor == null)
			return null;
		List<RecordListInfo> recordListInfos = new ArrayList<RecordListInfo>();
		while (cursor.moveToNext()) {
			RecordListInfo recordListInfo = new RecordListInfo();
			recordListInfo.recordName = cursor.getString(getColumnIndexOf(cursor, "msg"));
			recordListInfo.localPath = cursor.getString(getColumnIndexOf(cursor, "icon_url"));
			recordListInfo.fileUrl = cursor.getString(getColumnIndexOf(cursor, "name"));
			recordListInfo.state = cursor.getInt(getColumnIndexOf(cursor, "read"));
			recordListInfo.updateTime = cursor.getLong(getColumnIndexOf(cursor,"record_time"));
			recordListInfo.createTime = cursor.getLong(getColumnIndexOf(cursor, "time"));
			recordListInfo.filePath = cursor.getString(getColumnIndexOf(cursor, "time_string"));
			recordListInfo.recordId = cursor.getInt(getColumnIndexOf(cursor, "uid"));
			recordListInfo.type = cursor.getInt(getColumnIndexOf(cursor,"un_read_count"));
			// A record with an un_read_count of 0 never comes back flagged. For example, type 0
			// with state 1 is returned with state 0.
			if(recordListInfo.type==0&&recordListInfo.state!=0){//未读数量为0但标识不为0时，将标识置为0
				recordListInfo.state = 0;
			}
			recordListInfos.add(recordListInfo);
		}
		cursor.close();
		return recordListInfos;
	}
	
	private String getStringColumn(Cursor c, String name) {
		return c.getString(getColumnIndexOf(c, name));
	}
	
	private int getIntColumn(Cursor c, String name) {
		return c.getInt(getColumnIndexOf(c, name));
	}
	
	private int getColumnIndexOf(Cursor c, String columnName) {
		return c.getColumnIndex(columnName);
	}
	
	
	/**
	 * Only gathers varargs into the array that query, update and delete expect as selection
	 * arguments.
	 */
	private String[] argsToArray(String... args) {
		return args;
	}
	
	/**
	 * Lists every record of the current token's account, newest _id first, with no paging.
	 */
	public synchronized List<RecordListInfo> getRecordList() {
		String selection = String.format(" %s = ? ", "login_id");
		String[] selectionArgs = argsToArray(String.valueOf(AppConfig.getInstance().tokenInfo.uid));
		String orderBy = String.format(" %s desc ", "_id");
		Cursor c = db.query(IMRecordInfoTable.TABLE_NAME, null, selection,
				selectionArgs, null, null, orderBy);
		return cursorToRecordList(c);
	}
}
