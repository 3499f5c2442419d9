/*
 * Keeps the in-memory friend list: the ordered groups and, keyed by group id, the contacts in
 * each. Group -1 holds the blacklist and group 0 receives new or orphaned friends. loadFriends
 * requests the groups, and each group's members are then fetched in pages of 30, one group after
 * another, through the ApiClient callbacks routed to onResultObject and onResult. loadState
 * advances from 1 to 2, or to 3 on error. Every change is pushed to the registered listeners
 * through notifyChanged, which also stores the friend count in AppSettings.
 */
package com.fenvovan.im.utils;

import android.content.ContentValues;
import android.util.SparseArray;

import com.http.Response;
import com.fenvovan.AppSettings;
import com.fenvovan.api.ApiClient;
import com.fenvovan.api.SongApi;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.event.EventMessage;
import com.fenvovan.im.model.GroupInfo;
import com.fenvovan.im.model.ContactUserInfo;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.CommandDispatcher;
import com.fenvovan.util.ResultCallback;
import com.http.request.ApiRequest;
import com.http.request.HttpError;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FriendListManager implements ResultCallback {
	private static FriendListManager instance;
	private final List<GroupInfo> groups = new ArrayList<GroupInfo>();
	private final SparseArray<List<ContactUserInfo>> groupUsers = new SparseArray<List<ContactUserInfo>>();
	// 0 未加载，1 加载中，2 加载完成，3 加载失败
	private int loadState;
	private List<FriendListListener> listeners = new ArrayList<FriendListListener>();
	private ApiClient requestManager = ApiClient.getInstance();
	private CommandDispatcher friendRequestHandler;
	private int currentUserId;

	/**
	 * Registers for the five friend and blacklist APIs so their responses come back through this
	 * class's ResultCallback methods. It also registers on EventBus to receive onEventMainThread.
	 */
	private FriendListManager() {
		loadState = 0;
		ApiRequest request = new ApiRequest();
		request.addApi("friend.friendGroup");
		request.addApi("friend.friendGroupUsers");
		request.addApi("blacklist.UserBlackList");
		request.addApi("blacklist.putUserIn");
		request.addApi("blacklist.pushUserOut");
		friendRequestHandler = new CommandDispatcher(requestManager, this);
		requestManager.registerListener(friendRequestHandler, request);
		EventBus.getDefault().register(this);
	}

	public static FriendListManager getInstance() {
		if (instance == null) {
			instance = new FriendListManager();
		}
		return instance;
	}

	/**
	 * Looks through every group except the blacklist (-1), removes the first contact whose uid
	 * matches and stops. Listeners are told only if something was removed.
	 */
	private void removeFriend(int uid) {
		if (uid <= 0) {
			return;
		}
		boolean removed = false;
		final int groupCount = groups.size();
		for (int i = 0; i < groupCount; ++i) {
			GroupInfo gi = groups.get(i);
			if (gi.getGroupId() == -1)
				continue;
			List<ContactUserInfo> users = groupUsers.get(gi.getGroupId());
			final int userCount;
			if (users == null || (userCount = users.size()) <= 0) {
				continue;
			}
			for (int j = 0; j < userCount; ++j) {
				ContactUserInfo ui = users.get(j);
				if (ui.getUid() == uid) {
					removed = true;
					users.remove(j);
					break;
				}
			}
			if (removed) {
				break;
			}
		}
		if (removed) {
			notifyChanged();
		}
	}

	private int findGroupIndex(int groupId) {
		for (int i = 0, count = groups.size(); i < count; ++i) {
			GroupInfo gi = groups.get(i);
			if (gi.getGroupId() == groupId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Blacklisted users are left out. A user is counted once for each group that lists them.
	 */
	public int getFriendCount() {
		int count = 0;
		for (int i = 0, size = groups.size(); i < size; ++i) {
			GroupInfo info = groups.get(i);
			if (info.getGroupId() == -1)
				continue;
			List<ContactUserInfo> users = groupUsers.get(info.getGroupId());
			if (users != null) {
				count += users.size();
			}
		}
		return count;
	}

	public List<GroupInfo> getGroups() {
		return groups;
	}

	public SparseArray<List<ContactUserInfo>> getGroupUsersMap() {
		return groupUsers;
	}

	public int getLoadState() {
		return loadState;
	}

	/**
	 * Handles events of type 1040 whose data is ContentValues. The uid is removed from the friend
	 * groups only when isCancel is true.
	 */
	public void onEventMainThread(EventMessage msg) {
		switch (msg.type) {
		case 1040:
			if (msg.data == null || !(msg.data instanceof ContentValues)) {
				return;
			}
			ContentValues cv = (ContentValues) msg.data;
			boolean isCancel = cv.getAsBoolean("isCancel");
			if (!isCancel) {
				return;
			}
			int uid = cv.getAsInteger("uid");
			removeFriend(uid);
			break;
		}
	}

	/**
	 * Notifies listeners even when no group has the given id.
	 */
	public void updateGroupName(int groupId, String groupName) {
		for (int i = groups.size() - 1; i >= 0; --i) {
			GroupInfo info = groups.get(i);
			if (info.getGroupId() == groupId) {
				info.setGroupName(groupName);
				break;
			}
		}
		notifyChanged();
	}

	/**
	 * Returns null for a uid of 0 or below, and for a uid found only in the blacklist.
	 */
	public ContactUserInfo findFriend(int uid) {
		if (uid <= 0) {
			return null;
		}
		int groupSize = groups.size();
		for (int i = 0; i < groupSize; ++i) {
			GroupInfo gi = groups.get(i);
			if (gi.getGroupId() == -1)
				continue;
			List<ContactUserInfo> fs = groupUsers.get(gi.getGroupId());
			int userCount;
			if (fs == null || (userCount = fs.size()) <= 0)
				continue;
			for (int j = 0; j < userCount; ++j) {
				ContactUserInfo f = fs.get(j);
				if (f.getUid() == uid) {
					return f;
				}
			}
		}
		return null;
	}

	public boolean isInBlacklist(int uid) {
		List<ContactUserInfo> list = groupUsers.get(-1);
		int size;
		if (list == null || (size = list.size()) <= 0)
			return false;
		for (int i = 0; i < size; ++i) {
			ContactUserInfo ui = list.get(i);
			if (ui.getUid() == uid) {
				return true;
			}
		}
		return false;
	}

	public boolean isFriend(int uid) {
		return findFriend(uid) != null;
	}

	public void refreshGroupUsers(int groupId) {
		SongApi.getInstance().cancelFocus(groupId);
	}

	/**
	 * The duplicate check also covers the blacklist, so a blacklisted uid is not added. A new
	 * friend goes into group 0. Head and sign come from the locally cached UserInfo when it
	 * exists, while the nickname is the given name.
	 */
	public void addFriend(int uid, String name) {
		if (uid <= 0) {
			return;
		}
		boolean isExist = false;
		final int groupCount = groups.size();
		for (int i = 0; i < groupCount; ++i) {
			GroupInfo gi = groups.get(i);
			List<ContactUserInfo> users = groupUsers.get(gi.getGroupId());
			final int userCount;
			if (users == null || (userCount = users.size()) <= 0) {
				continue;
			}
			for (int j = 0; j < userCount; ++j) {
				ContactUserInfo ui = users.get(j);
				if (ui.getUid() == uid) {
					isExist = true;
					break;
				}
			}
			if (isExist) {
				break;
			}
		}
		if (isExist)
			return;

		ContactUserInfo info = new ContactUserInfo();
		UserInfo dbUserInfo = UserInfoManager.getInstance().getUserInfo(uid);
		if (dbUserInfo != null) {
			info.setHead(dbUserInfo.getHead());
			info.setSign(dbUserInfo.getSign());
		}
		info.setUid(uid);
		info.setNickname(name);
		info.setListIndex(0);
		List<ContactUserInfo> list = groupUsers.get(0);
		if (list == null) {
			list = new ArrayList<ContactUserInfo>();
			groupUsers.put(0, list);
		}
		list.add(info);
		notifyChanged();
	}

	/**
	 * Members of a removed group with a positive id are moved into group 0. Their old list stays
	 * in the map, empty. Ids of 0 or below only drop the group entry.
	 */
	public void removeGroup(int groupId) {
		for (int i = groups.size() - 1; i >= 0; --i) {
			if (groups.get(i).getGroupId() == groupId) {
				groups.remove(i);
				break;
			}
		}
		if (groupId > 0) {
			List<ContactUserInfo> list = groupUsers.get(0);
			if (list == null) {
				list = new ArrayList<ContactUserInfo>();
				groupUsers.put(0, list);
			}
			List<ContactUserInfo> groupUserList = groupUsers.get(groupId);
			if (groupUserList != null && groupUserList.size() > 0) {
				list.addAll(groupUserList);
				groupUserList.clear();
			}
		}
		notifyChanged();
	}

	/**
	 * Handles one page of a group. Page 0 replaces the stored list and other pages append. A full
	 * page of 30 asks for the next page. A short page ends the group and, if nextGroup is "1",
	 * starts the following group in the groups order. After the last group the load state becomes
	 * 2.
	 */
	private void onFriendGroupUsersResponse(Object resultObject,
			Map<String, String> params) {
		Response response = new Response(resultObject.toString());
		if (!response.isSuccess()) {
			return;
		}
		boolean nextGroup = "1".equals(params.get("nextGroup"));
		int groupId = CommonUtils.parseIntOr(params.get("group"), 0);
		int page = CommonUtils.parseIntOr(params.get("page"), 0);
		List<ContactUserInfo> list = ContactUserInfo.listFromJson(response.getJSONArray("list"), groupId);
		List<ContactUserInfo> oldList = groupUsers.get(groupId);
		if (oldList == null) {
			oldList = new ArrayList<ContactUserInfo>();
			groupUsers.put(groupId, oldList);
		}
		if (page == 0) {
			oldList.clear();
		}
		final int count = list.size();
		// Empty later pages cause no notification. An empty page 0 still notifies, because it
		// cleared the list.
		if(count > 0 || page == 0){
			oldList.addAll(list);
			notifyChanged();
		}
		if (count >= 30) {
			requestGroupUsers(groupId, page + 1, true);
		} else {
			if (nextGroup) {
				int index = findGroupIndex(groupId);
				if (index != -1) {
					if ((index + 1) < groups.size()) {
						requestFirstPage(groups.get(index + 1), true);
					} else {
						loadState = 2;
						AppSettings.getInstance().setFriendsNum(
								getFriendCount());
					}
				}
			}
		}
	}

	public void notifyChanged() {
		AppSettings.getInstance().setFriendsNum(getFriendCount());
		for (FriendListListener l : listeners) {
			l.onDataChanged();
		}
	}

	private void requestFirstPage(GroupInfo groupInfo, boolean isApply) {
		requestGroupUsers(groupInfo.getGroupId(), 0, isApply);
	}

	/**
	 * Adding to the blacklist first removes the user from the friend groups. The blacklist entry
	 * is built from cached UserInfo, or uses the uid as nickname if none is cached. Listeners are
	 * notified only when the blacklist actually changes.
	 */
	private void updateBlacklist(int uid, boolean inBlackList) {
		ContactUserInfo f;
		List<ContactUserInfo> fs = groupUsers.get(-1);
		if (fs == null) {
			fs = new ArrayList<ContactUserInfo>();
			groupUsers.put(-1, fs);
		}
		int index = -1;
		for (int i = 0, count = fs.size(); i < count; ++i) {
			f = fs.get(i);
			if (f.getUid() == uid) {
				index = i;
				break;
			}
		}
		if (inBlackList) {
			removeFriend(uid);
		}
		if (inBlackList && index == -1) {
			// 加黑时不在黑名单里
			f = new ContactUserInfo();
			UserInfo dbUserInfo = UserInfoManager.getInstance().getUserInfo(
					uid);
			if (dbUserInfo != null) {
				f.setHead(dbUserInfo.getHead());
				f.setSign(dbUserInfo.getSign());
				f.setNickname(dbUserInfo.getNickname());
			} else {
				f.setNickname(String.valueOf(uid));
			}
			f.setUid(uid);
			f.setListIndex(-1);
			fs.add(f);
			notifyChanged();
		} else if (!inBlackList && index != -1) {
			// 减黑时在黑名单里
			fs.remove(index);
			notifyChanged();
		}
	}

	/**
	 * Reloads when isApply is set or the signed-in uid has changed. A load already running for the
	 * same user is not started again. For example, a second call with isApply true while loadState
	 * is 1 returns at once.
	 */
	public void loadFriends(boolean isApply, boolean isLost) {
		if (isApply
				|| currentUserId != UserInfoManager.getInstance().getMyUid()) {
			if (loadState == 1
					&& currentUserId == UserInfoManager.getInstance()
							.getMyUid()) {
				return;
			}
			currentUserId = UserInfoManager.getInstance().getMyUid();
			loadState = 1;
			notifyChanged();
			requestManager.getFriendGroup(isLost);
		}
	}

	/**
	 * The blacklist is fetched with its own request and no paging. All other groups are requested
	 * 30 users at a time.
	 */
	private void requestGroupUsers(int groupId, int page, boolean isApply) {
		if (groupId == -1) {
			requestManager.userBlackList();
		} else {
			requestManager.getFriendGroupUsers(groupId, page, 30, isApply);
		}
	}

	/**
	 * A successful response with an empty list keeps the old groups. Member loading starts from
	 * the first group only when the request carried updateFriendsInGroup "1".
	 */
	private void onFriendGroupResponse(Object resultObject,
			Map<String, String> params) {
		Response response = new Response(resultObject.toString());
		if (!response.isSuccess()) {
			return;
		}
		boolean updateFriendsInGroup = "1".equals(params
				.get("updateFriendsInGroup"));
		List<GroupInfo> list = GroupInfo.listFromJson(response.getJSONArray("list"));
		if (list.size() > 0) {
			groups.clear();
			groups.addAll(list);
			notifyChanged();

			if (updateFriendsInGroup) {
				requestFirstPage(groups.get(0), true);
			}
		}
	}

	public void moveFriend(int uid, int fromGroupId, int toGroupId) {
		ContactUserInfo friend = null;
		List<ContactUserInfo> fs = groupUsers.get(fromGroupId);
		if (fs != null && fs.size() > 0) {
			for (int i = 0, size = fs.size(); i < size; ++i) {
				friend = fs.get(i);
				if (friend.getUid() == uid) {
					fs.remove(i);
					break;
				} else {
					friend = null;
				}
			}
		}
		if (friend != null) {
			fs = groupUsers.get(toGroupId);
			if (fs == null) {
				fs = new ArrayList<ContactUserInfo>();
				groupUsers.put(toGroupId, fs);
			}
			fs.add(friend);
			notifyChanged();
		}
	}

	public void removeListener(FriendListListener l) {
		listeners.remove(l);
	}

	/**
	 * Inserts just after the last group with a non-negative id, so groups with negative ids stay
	 * at the end. For example, ids [0, 5, -1] give index 2. If no group has a non-negative id, the
	 * new group goes first.
	 */
	public void addGroup(GroupInfo groupInfo) {
		int index = 0;
		if (groups.size() > 0) {
			for (int i = groups.size() - 1; i >= 0; --i) {
				if (groups.get(i).getGroupId() < 0) {
					continue;
				}
				index = i + 1;
				break;
			}
		}
		groups.add(index, groupInfo);
		notifyChanged();
	}

	@Override
	public void onResultObject(String api, Object resultObject,
			Map<String, String> params) {
		if ("friend.friendGroup".equals(api)) {
			onFriendGroupResponse(resultObject, params);
		} else if ("friend.friendGroupUsers".equals(api)) {
			onFriendGroupUsersResponse(resultObject, params);
		} else if ("blacklist.UserBlackList".equals(api)) {
			onBlacklistResponse(resultObject, params);
		} else if (api.equals("blacklist.pushUserOut")
				|| api.equals("blacklist.putUserIn")) {
			Response response = new Response(resultObject.toString());
			if (!response.isSuccess())
				return;
			JSONObject json = response.getData();
			int objUser = json.optInt("objUser", 0);
			if (objUser > 0) {
				boolean inBlackList = json.optBoolean("inBlackList", false);
				updateBlacklist(objUser, inBlackList);
			}
		}
	}

	/**
	 * Only the two friend-loading APIs mark the load as failed (3). Errors from the blacklist APIs
	 * are ignored.
	 */
	@Override
	public void onResult(String api, HttpError error,
			Map<String, String> params) {
		if ("friend.friendGroup".equals(api)) {
			loadState = 3;
			notifyChanged();
		} else if ("friend.friendGroupUsers".equals(api)) {
			loadState = 3;
			notifyChanged();
		}
	}

	/**
	 * While loading, the blacklist reply moves the chain on to the group after -1, or finishes the
	 * load. This happens even when the reply holds no blacklist data.
	 */
	private void onBlacklistResponse(Object resultObject,
			Map<String, String> params) {
		Response response = new Response(resultObject.toString());
		if (!response.isSuccess()) {
			return;
		}
		if (loadState == 1) {
			int index = findGroupIndex(-1);
			if (index != -1 && (index + 1) < groups.size()) {
				requestFirstPage(groups.get(index + 1), true);
			} else {
				loadState = 2;
				AppSettings.getInstance().setFriendsNum(getFriendCount());
			}
		}
		JSONObject json = response.getData();
		if (json == null || json.isNull("blacklist"))
			return;
		List<ContactUserInfo> list = ContactUserInfo.listFromJson(
				response.getJSONArray("list"), -1);
		List<ContactUserInfo> groupUserList = groupUsers.get(-1);
		if (groupUserList == null) {
			groupUserList = new ArrayList<ContactUserInfo>();
			groupUsers.put(-1, groupUserList);
		} else {
			groupUserList.clear();
		}
		groupUserList.addAll(list);
		notifyChanged();
	}

	public interface FriendListListener {
		void onDataChanged();
	}

	/**
	 * A listener already present is not added again, so it is notified only once for each change.
	 */
	public void addListener(FriendListListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}
}
