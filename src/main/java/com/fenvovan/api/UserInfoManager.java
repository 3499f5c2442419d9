/*
 * Keeps profile data for the signed-in user and for other users in memory and on disk, and keeps
 * it current from the user._getInfo API. Lookups answer at once from the memory cache or a disk
 * copy while requestUserInfo asks the server. Each request records per-uid flags saying whether
 * the reply should be timestamped in memory and written to disk. onData and onError receive the
 * replies, update the cache, notify every UserInfoListener and clear the flags. setMyUid switches
 * the current account and always triggers a fresh fetch of its profile.
 */
package com.fenvovan.api;

import android.util.SparseArray;

import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.fenvovan.AppConfig;
import com.fenvovan.AppPaths;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.event.EventMessage;
import com.fenvovan.im.utils.ChatConfigManager;
import com.fenvovan.im.utils.ChatMessageManager;
import com.fenvovan.model.TokenInfo;
import com.fenvovan.model.UserInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.utils.AppLog;
import com.utils.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoManager implements ApiClient.DataListener {
	
	private static UserInfoManager instance;
	int uidSeen;
	UserInfo myInfo = new UserInfo();
	private ApiClient requestManager;
	int myUid;
	
	public int getMyUid() {
		return myUid;
	}
	private List<UserInfoListener> listeners;
	
	private SparseArray<UserInfo> userInfoCache = new SparseArray<UserInfo>();
	private SparseArray<Byte> syncFlagsCache = new SparseArray<>();
	/**
	 * Time in ms of the last reply applied with the memory-cache flag; 0 marks an entry that
	 * maxAge checks treat as stale.
	 */
	private SparseArray<Long> cacheTimes = new SparseArray<>();
	private UserInfoListener defaultListener;
	
	private UserInfoManager() {
		defaultListener = new UserFetchCallback(this);
		
		myUid = AppSettings.getInstance().getLastUid();
		myInfo.setUid(myUid);
		
		listeners = new ArrayList<>();
		listeners.add(defaultListener);
		requestManager = ApiClient.getInstance();
		// This registration routes every "user._getInfo" reply to onData or onError
		// below.
		requestManager.registerListener(this, new ApiRequest("user._getInfo"));

		loadMyInfoFromDisk();
		// When the token has no positive uid, the last saved uid and token are restored into the
		// shared token object.
		if(AppConfig.getInstance().tokenInfo.uid<=0){
			int uid = AppSettings.getInstance().getLastUid();
			String token = AppSettings.getInstance().getLastToken();
			TokenInfo ti = AppConfig.getInstance().tokenInfo;
			ti.uid = uid;
			ti.tokenValue = token;
		}
	}
	
	private void loadMyInfoFromDisk(){
		UserInfo info = readUserInfoFromDisk(myUid);
		if(info!=null)
			myInfo.copyFrom(info);
	}
	
	volatile boolean refreshing = false;
	public void refreshMyInfo(){
		TokenInfo token = AppConfig.getInstance().tokenInfo;
		// While refreshing is set, further calls return without sending another request.
		if(refreshing) return;
		
		AppLog.error("UserInfoManager","updateMyInfo,id:");
		refreshing = true;
		if(token!=null)
			requestUserInfo(token.uid, true, true);
	}
	
	public static UserInfoManager getInstance(){
		if(instance==null){
			instance = new UserInfoManager();
		}
		
		return instance;
	}
	
	public UserInfo getUserInfo(int uid){
		return getUserInfo(uid, true);
	}
	
	public boolean isMyUid(int uid){
		// A uid of zero or below never matches, so a signed-out state is never treated as any
		// user.
		return myUid > 0 && myUid == uid;
	}
	
	public UserInfo readUserInfoFromDisk(int uid){
		String path = AppPaths.getUserFile(String.valueOf(uid));
		File f = new File(path);
		if(!f.exists())
			return null;
		String content = FileUtils.readFileToString(f);
		if(content!=null){
			try {
				JSONObject obj = new JSONObject(content);
				// Unparsable JSON yields null, the same as a missing file.
				return new UserInfo(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public void addListener(UserInfoListener listener){
		if(listener==null) return;
		listeners.add(listener);
	}
	
	public UserInfo getMyInfo() {
		if(myUid==0) {
			AppLog.error("UserInfoManager", "getMyInfo,my uid 0!!!!");
			return null;
		}

		// An empty myInfo triggers a network refresh and is filled from disk meanwhile; with no
		// disk copy the caller gets null.
		if(myInfo.getUid()==0){
			refreshMyInfo();
			UserInfo info = readUserInfoFromDisk(myUid);
			if(info!=null){
				myInfo.copyFrom(info);
			}else{
				return null;
			}
		}
		return myInfo;
	}
	
	public int getMyUidValue() {
		return myUid;
	}
	
	public UserInfo getCachedUserInfo(int uid){
		// The signed-in user's profile always comes from myInfo, never from userInfoCache.
		if(uid==myUid){
			return myInfo;
		}
		return userInfoCache.get(uid);
	}
	
	public void removeListener(UserInfoListener listener){
		listeners.remove(listener);
	}
	
	private void requestUserInfo(int uid, boolean updateCache, boolean updateDisk){
		// bit 1: keep in memory cache, bit 2: write to disk
		synchronized(syncFlagsCache) {
			// New flags are OR-ed into any flags already pending for this uid, so a cache-only
			// request followed by a disk request leaves 3 until the reply clears them.
			byte flags = syncFlagsCache.get(uid, (byte)0);
			if (updateDisk) {
				flags |= 2;
			}
			if (updateCache) {
				flags |= 1;
			}
			if (flags != syncFlagsCache.get(uid, (byte)0)) {
				syncFlagsCache.put(uid, flags);
			}
		}
		
		requestManager.getUserInfo(uid);
	}
	
	public void setMyUid(int uid){
		myUid = uid;

		//bugly report
		CrashReport.setUserId(String.valueOf(uid));

		ChatConfigManager chatMan = ChatConfigManager.getInstance();
		if(chatMan.getLastMode() == 0) {
			chatMan.setLastMode(uid);
		}

		UserSession.initUserId(myUid);
		// The profile is reset and reloaded from disk when the account changes or no nickname is
		// loaded; the event is posted only if the disk copy belongs to this uid.
		if(myUid!=myInfo.getUid() || myInfo.getNickname()==null){
			myInfo.setUid(uid);
			myInfo.setNickname("");
			UserInfo info = readUserInfoFromDisk(uid);
			if(info!=null && info.getUid()==uid){
				myInfo.copyFrom(info);
				EventBus.getDefault().post(new EventMessage(1019, null));
			}
		}
		AppLog.errorf("UserInfoManager", "setMyUiduid:%d,nick:%s", myInfo.getUid(), myInfo.getNickname());
		requestUserInfo(uid, true, true);
	}
	
	public void cacheUserInfo(UserInfo minfo){
		if(minfo!=null){
			userInfoCache.put(minfo.getUid(), minfo);
			// A time of 0 makes entries added this way count as stale for any positive maxAge.
			cacheTimes.put(minfo.getUid(), 0L);
		}
	}

	public void cacheUserOnDisk(JSONObject userObject){
		// Files are named by the JSON uid, so objects without one are skipped.
		if (!userObject.has("uid")) {
			AppLog.debug("UserInfoManager", "cacheUserOnDisk has not uid:" + userObject.toString());
			return;
		}
		String path = AppPaths.getUserFile(userObject.optString("uid"));
		FileUtils.writeFile(new File(path), userObject.toString());
	}
	


	
	public UserInfo getUserInfo(int uid, int maxAge){
		return getUserInfo(uid, true, maxAge);
	}
	
	public UserInfo getUserInfo(int uid, boolean populateCache){
		return getUserInfo(uid, populateCache, false);
	}
	
	public UserInfo getUserInfo(int uid, boolean updateCache, int maxAge){
		return getUserInfo(uid, updateCache, false, maxAge);
	}

	public UserInfo getUserInfo(int uid, boolean updateCache, boolean updateDisk){
		return getUserInfo(uid, updateCache, updateDisk, 0);
	}
	
	public UserInfo getUserInfo(int uid, boolean updateCache, boolean updateDisk, int maxAge){
		UserInfo minfo = getCachedUserInfo(uid);		
		if(minfo==null){
			// On a cache miss the disk copy, possibly null, is returned immediately while the
			// network request runs; uids of zero or below get neither.
			if(uid>0){
				minfo = readUserInfoFromDisk(uid);
				requestUserInfo(uid, updateCache, updateDisk);
			}
		}else{
			long update = 0;
			if(cacheTimes.indexOfKey(uid)>=0){
				update = cacheTimes.get(uid);
			}
			// maxAge is in seconds. With maxAge 60 and an entry stamped 90 s ago, a refetch is
			// sent, yet the cached object is still returned now. A maxAge of 0 never refetches.
			long interval = maxAge*1000;
			if(System.currentTimeMillis()-update > interval && maxAge>0){
				requestUserInfo(uid, updateCache, updateDisk);
			}
		}
		return minfo;
	}

	public void clearMyInfo() {
		myInfo = new UserInfo();
		myUid = 0;
	}
	
	public interface UserInfoListener{
		public void onUserInfoUpdated(int uid, UserInfo info, boolean fromNetwork);
	}

	private void handleLoadFailure(String params){
		Map<String, String> parsedParams = requestManager.parseParams(params);
		if(parsedParams==null)
			return;
		// The request parameter named singer carries the uid, and listeners receive null info to
		// signal the failure.
		String cmd = parsedParams.get("singer");		
		int uid = Integer.parseInt(cmd);
		syncFlagsCache.remove(uid);
		for(UserInfoListener listener : listeners){
			listener.onUserInfoUpdated(uid, null, false);
		}
	}

	@Override
	public void onData(String params, Object data) {
		if(data==null || !(data instanceof JSONObject)){
			handleLoadFailure(params);
			return;
		}
		Map<String, String> parsedParams = requestManager.parseParams(params);
		if(parsedParams==null)
			return;
		int uid = -1;
		try{
			String uidstr = parsedParams.get("singer");
			uid = Integer.parseInt(uidstr);
		}catch(Exception ex){}
		UserInfo minfo = null;
		// An existing cached object is updated in place, so holders of that reference see the new
		// data.
		if(uid>0 && userInfoCache.indexOfKey(uid)>=0){
			minfo = userInfoCache.get(uid);
		}else{
			minfo = new UserInfo();	
		}
		JSONObject obj = (JSONObject)data;
		JSONObject userObj = obj.optJSONObject("user");
		minfo.fromJson(userObj);
		// cacheUserInfo always stores the object in memory; flag 1 below only stamps its time.
		cacheUserInfo(minfo);

		AppLog.errorf("UserInfoManager", "onLoadDataFinish uid:%d,nick:%s"+params, minfo.getUid(), minfo.getNickname());
		
		// The uid from the reply body replaces the parsed one, so the flags are looked up under
		// the server's uid.
		uid = minfo.getUid();
		
		for(UserInfoListener listener : listeners){
			listener.onUserInfoUpdated(uid, minfo, false);
		}

		ChatMessageManager.peekInstance().updateRecordUser(minfo);

		byte flags = syncFlagsCache.get(uid, (byte)0);
		if ((flags & 1) > 0) {
			userInfoCache.put(uid, minfo);	
			cacheTimes.put(uid, System.currentTimeMillis());
		}

		if ((flags & 2) > 0) {
			// Writes the raw user JSON, so a later readUserInfoFromDisk rebuilds it through the
			// UserInfo JSON constructor.
			cacheUserOnDisk(obj.optJSONObject("user"));
		}

		syncFlagsCache.remove(uid);
	}

	@Override
	public void onError(String params, HttpError error) {
		handleLoadFailure(params);
	}

	public int getSecretaryIcon(int uid) {
		// -4 is the secretary account
		if (uid == -4) {
			return R.drawable.secretary_icon;
		}
		return -1;
	}
}
