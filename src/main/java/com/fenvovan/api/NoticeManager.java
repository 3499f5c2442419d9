/*
 * Turns pushed notice JSON into chat entries and side effects. dispatchNotice parses the raw text,
 * reads its type and sub-type through NoticeBaseInfo, and routes type 1 to handleSecretaryNotice,
 * type 2 to postNotice and type 3 straight into ChatMessageManager as a received message.
 * postNotice builds a ChatInfo per sub-type, honouring the user's remind settings, adds it through
 * ChatMessageManager.peekInstance() and then posts EventMessage2 code 2029. handleSecretaryNotice
 * also acts on control keywords in the text that clear stored accounts or switch the static log
 * fields on and off.
 */
package com.fenvovan.api;

import android.content.res.Resources;
import android.text.TextUtils;

import com.fenvovan.AppApplication;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.model.ItemInfo;
import com.fenvovan.im.utils.ChatMessageManager;
import com.fenvovan.im.utils.FriendListManager;
import com.fenvovan.im.utils.MsgIdGenerator;
import com.fenvovan.im.utils.NoticeTextFormatter;
import com.fenvovan.model.FollowInfo;
import com.fenvovan.model.NoticeBaseInfo;
import com.fenvovan.model.NoticeWorkInfo;
import com.fenvovan.util.ResourceUtils;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class NoticeManager {
	/**
	 * These three static fields are set by the START_SEND_LOG keyword and reset to false, null and
	 * 0 by CLOSE_SEND_LOG in handleSecretaryNotice.
	 */
	public static boolean logEnabled;
	public static String logTag;
	public static int logUid;
	
	private static NoticeManager instance;
	private NoticeManager() {
	}
	
	public static NoticeManager getInstance() {
		if (instance == null) {
			instance = new NoticeManager();
		}
		return instance;
	}
	
	/**
	 * Returns at once when json is null. A remind setting that is off makes its case return early,
	 * which also skips the trailing 2029 event; case 5 and unknown types still reach that event.
	 */
	public void postNotice(int type, String content, JSONObject json) {
		if(json == null) return;
		ChatInfo info = null;
		Resources res = AppApplication.getInstance().getResources();
		switch (type) {
		case 1:
		case 2:
			FollowInfo follow = new FollowInfo(json);
			if (type == 2) {
				//双方成为好友，之后同样生成一条提示
				FriendListManager.getInstance().addFriend(follow.fromUid, follow.fromNick);
				this.postBecomeFriend(follow.fromUid, follow.fromNick, AppSettings.getInstance()
					.isFriendRemind());
			}
			// Only type 1 is held back by the fans setting; type 2 has already added the friend
			// and posted the become-friend entry above, and it still goes on to add this record.
			if (!AppSettings.getInstance().isFansRemind() && type == 1) {
				return;
			}
			info = new ChatInfo();
			info.timeMillis = follow.followTime;
			info.msgId = MsgIdGenerator.nextId();
			info.content = NoticeTextFormatter.buildRecord(follow.fromUid, follow.fromNick, type);
			info.type = 3;
			info.name = res.getString(R.string.prompt);
			// Follow records use uid -2, the same uid the like (type 4) and type 7 branches use,
			// while comments use -3, secretary notices -4 and gifts -5.
			info.uid = -2;
			ChatMessageManager.peekInstance().addMessage(info);
			AppLog.debug("TYPE_FOLLOW", "info.name:" + info.name);
			break;
		case 3:
		case 4:
		// Types 3 and 6 are gated by the comment setting and get uid -3 and the comment title.
		// Type 4 is gated by the like setting and leaves name unset, so the name falls back to the
		// prompt string below.
		case 6: {
			if (type == 3 || type == 6) {
				//评论类通知
				if (!AppSettings.getInstance().isCommentRemind()) {
					return;
				}
				info = new ChatInfo();
				info.uid = -3;
				info.type = 4;
				info.name = res.getString(R.string.comment);
			} else {
				if (!AppSettings.getInstance().isLikeRemind()) {
					return;
				}
				info = new ChatInfo();
				info.uid = -2;
				info.type = 3;
			}
			NoticeWorkInfo work = new NoticeWorkInfo(json);
			info.timeMillis = work.time;
			info.msgId = MsgIdGenerator.nextId();
			info.content = NoticeTextFormatter.buildNoticeRecord(work, type);
			// Only the type 4 branch reaches this point with an empty name, so it alone takes the
			// prompt string.
			info.name = TextUtils.isEmpty(info.name) ? res.getString(R.string.prompt) : info.name;
			ChatMessageManager.peekInstance().addMessage(info);
			break;
		}
		case 5:
			if (json != null){
				// A missing or non-positive fromUid stores and posts nothing here, but the 2029
				// event after the switch still fires.
				int uid = json.optInt("fromUid",0);
				if (uid > 0) {
					AppSettings.getInstance().setFeedUnreadUid(uid);
					EventBus.getDefault().post(new EventMessage2(2030,uid));
				}
			}
			break;
		// Types 7 and 8 do not set timeMillis from the notice, unlike types 1 to 4 and 6.
		case 7: {
			info = new ChatInfo();
			info.type = 3;
			info.name = res.getString(R.string.prompt);
			info.uid = -2;
			info.content = NoticeTextFormatter.buildNoticeRecord(new NoticeWorkInfo(json), type);
			info.msgId = MsgIdGenerator.nextId();
			ChatMessageManager.peekInstance().addMessage(info);
			break;
		}
		case 8:
			info = new ChatInfo();
			info.type = 3;
			info.uid = -5;
			info.name = res.getString(R.string.gift_giving_notification);
			info.content = NoticeTextFormatter.buildNoticeRecord(new NoticeWorkInfo(json), type);
			info.msgId = MsgIdGenerator.nextId();
			ChatMessageManager.peekInstance().addMessage(info);
			break;
		default:
			break;
		}	
		EventBus.getDefault().post(new EventMessage2(2029, null));
	}
	
	/**
	 * seq and code are not read; content must be JSON text. A parse failure prints the stack trace
	 * and returns with nothing dispatched.
	 */
	public void dispatchNotice(int seq, int code, String content) {
		if (content == null) return;
		JSONObject json = null;
		try{
			json = new JSONObject(content);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		if (json == null) return;
		NoticeBaseInfo notice = new NoticeBaseInfo(json);
		switch (notice.type) {
		case 1:
			handleSecretaryNotice(notice.subType, content, json);
			break;
		case 2:
			postNotice(notice.subType, content, json);
			break;
		case 3: {
			// Type 3 goes to ChatMessageManager.getInstance() as an incoming item with the
			// sender's uid, nick and text, not through peekInstance as the other paths do.
			ItemInfo item = new ItemInfo(notice.fromUid, notice.fromNick, 0, notice.text);
			ChatMessageManager.getInstance().onMessageReceived(item);
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Only subType 1 is handled; any other subType does nothing.
	 */
	public void handleSecretaryNotice(int subType, String content, JSONObject json) {
		if (json == null) return;
		Resources res = AppApplication.getInstance().getResources();
		String text;
		switch (subType) {
			case 1:
				NoticeWorkInfo work = new NoticeWorkInfo(json);
				text = work.text;
				
				// The clear-accounts keyword empties AccountStore, shows a toast and returns, so
				// no chat entry or user cache is written for it.
				if ("#CLEAR_LOCAL_ACCOUNT#".equals(text)) {
					//清空本地缓存帐号
					AccountStore.getInstance().clearAccounts();
					ToastUtil.showShort(R.string.clear_all_account_restart);					
					return;
				}
				
				// The start keyword may appear anywhere in the text. Splitting on '#' puts the uid
				// at index 2 and the tag at index 3: "#START_SEND_LOG#42#net" splits to "",
				// "START_SEND_LOG", "42", "net", giving logUid 42 and logTag "net". A uid that
				// fails to parse leaves logUid as it was, but logEnabled is still turned on.
				if (text.indexOf("#START_SEND_LOG#") != -1) {
					String[] array = text.split("#");
					if (array != null && array.length > 2) {
						String uidStr = array[2];
						if (uidStr != null) {
							try {
								logUid = Integer.parseInt(uidStr);
							} catch(Exception ex) {
							}
						}
					}
					if (array != null && array.length > 3) {
						logTag = array[3];
					}
					logEnabled = true;
					// Both log keywords replace the raw command text with a localized debug
					// string, so the chat entry shows that string instead.
					work.text = res.getString(R.string.debug_start);
				} else if ("#CLOSE_SEND_LOG#".equals(text)) {
					logEnabled = false;
					logTag = null;
					logUid = 0;
					work.text = res.getString(R.string.debug_end);
				}
				
				ChatInfo info = new ChatInfo();
				info.timeMillis = work.time;
				info.content = NoticeTextFormatter.buildNoticeRecord(work, subType);
				info.type = 5;
				info.name = res.getString(R.string.secretary);
				info.uid = -4;
				ChatMessageManager.peekInstance().addMessage(info);
				
				//添加UserInfo
				try {
					// The notice JSON is reused as a user record for uid -4 so the secretary entry
					// has a cached name: title when non-empty, otherwise the secretary string. A
					// put failure is ignored and the JSON is cached as it stands.
					json.put("uid", info.uid);
					String title = json.optString("title", null);//优先取title作为昵称
					if (title != null && title.length() > 0) {
						json.put("nickname", title);
					} else {
						json.put("nickname", info.name);
					}
				} catch (Exception ex) {
				}
				UserInfoManager.getInstance().cacheUserOnDisk(json);
				break;
		}
	}
	
	/**
	 * Saves and adds a type 6 entry under the friend's own uid with the become-friend text; the
	 * caller passes the friend-remind setting as openSound.
	 */
	private void postBecomeFriend(int uid, String name, boolean openSound) {
		ChatInfo chat = new ChatInfo();
		chat.type = 6;
		chat.name = name;
		chat.uid = uid;
		chat.content = ResourceUtils.getFormattedString(R.string.msg_become_friend, name);
		chat.msgId = MsgIdGenerator.nextId();
		ChatMessageManager.peekInstance().saveAndAddMessage(chat, openSound);
	}
}
