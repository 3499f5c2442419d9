/*
 * Static helpers that wrap app events in EventMessage, EventMessage2 or EventMessage3 objects with
 * fixed numeric codes and post them on the default EventBus. Multi-value payloads are packed
 * either as a comma-joined string such as "3,true", which receivers must split, or as an Object
 * array. updateUserBalance is the one helper that also changes shared state: it writes the new
 * values into the cached UserInfo before posting.
 */
package com.fenvovan.util;

import com.fenvovan.api.UserInfoManager;
import com.fenvovan.event.EventMessage;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.model.PagedList;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.gson.GiftInfo;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class EventPoster{
	private static final String TAG = "com.fenvovan.util.B";

	public static void postBalancePointChanged(int point){
		EventBus.getDefault().post(new EventMessage3(2078, point));
	}
	
	public static void updateUserBalance(int balance, int point) {
		UserInfo user = UserInfoManager.getInstance().getMyInfo();
		// Posts 2110 only when a user is cached and at least one value differs, so repeated
		// identical updates fire nothing; with bean 10 and point 5 cached, input (10, 6) updates
		// the user and posts "10,6".
		if (user != null && (balance != user.getBean() || point != user.point)) {
			user.setBean(balance);
			user.point = point;
			EventBus.getDefault().post(new EventMessage3(2110, String.valueOf(balance+","+point)));
		}
	}

	public static void postSourceEvent(int tabId){
		// A code of -1 from getAltSourceCode suppresses the post.
		int cmdId = SongListHelper.getAltSourceCode(tabId);
		AppLog.debug("Chat","FromType : " + tabId + "   EventType : " + cmdId );
		if (cmdId != -1)
			EventBus.getDefault().post(new EventMessage2(cmdId,null));
	}
	
	public static void postTutorUpdateCachedRoom() {
		EventBus.getDefault().post(new EventMessage3(2060, null));
	}
	
	public static void postPlayerKeyValueChanged(int key, boolean value) {
		// Payload is "key,value", so key 3 and true give "3,true".
		EventBus.getDefault().post(new EventMessage3(2059,String.valueOf(key+","+value)));
	}
	
	public static void postDownloadMessage(String msg){
		EventBus.getDefault().post(new EventMessage2(2079,msg));
	}
	
	public static void postImTextMessageSent(String msg){
		EventBus.getDefault().post(new EventMessage(1062,msg));
	}
	
	/**
	 * Payload is "brng,start", for example "true,false".
	 */
	public static void enabledCurrentPlayer(boolean brng, boolean start){
		AppLog.verbose(TAG, "enabledCurrentPlayer");
		EventBus.getDefault().post(new EventMessage3(2056,brng + "," + start));
	}

	public static void postSendFlowerUpdate(int isScroll, boolean syncWithTicket){
		EventBus.getDefault().post(new EventMessage2(2064,String.valueOf(isScroll+","+syncWithTicket)));
	}
	
	public static void postCurrentSongEnd(){
		EventBus.getDefault().post(new EventMessage3(2080, null));

	}

	public static void postLeanModeChanged(boolean isLeanMode){
		EventBus.getDefault().post(new EventMessage3(2077, isLeanMode));
	}
	
	public static void postSingFlowerUpdated(String msg){
		EventBus.getDefault().post(new EventMessage(1066,msg));
	}
	
	/**
	 * The caller picks the code, so one helper serves every paged list; the items and the hasMore
	 * flag travel together in a PagedList.
	 */
	public static <T> void postPagedList(int code,List<T> data, boolean hasMore){
		EventBus.getDefault().post(new EventMessage2(code,new PagedList(data,hasMore)));
	}

	public static void postGiftSent(GiftInfo gift, int count) {
		// gift and count travel as a two-element Object array with count boxed as Integer;
		// receivers must index it in that order.
		EventBus.getDefault().post(new EventMessage3(2082, new Object[] {gift, count}));
	}
	
	public static void postPlaybackModeUpdated(Playlist.PlaylistPlaybackMode mode){
		EventBus.getDefault().post(new EventMessage3(2046,mode));
	}
	
	public static void postSongLengthUpdated(long songId, int playTime){
		EventBus.getDefault().post(new EventMessage3(2081,String.valueOf(songId+","+playTime)));
	}
	
	public static void postVolumeChanged(int vol){
		EventBus.getDefault().post(new EventMessage3(2083, vol));
	}
	
	public static void postMainTabThemeChanged() {
		// Posted with no payload, through the one-argument EventMessage2 constructor.
		EventBus.getDefault().post(new EventMessage2(2087));
	}

	public static void postShowSendGift(GiftInfo giftInfo, int planeCount) {
		EventBus.getDefault().post(new EventMessage3(2089, new Object[]{giftInfo,planeCount}));
	}

	public static void postMainTabChanged(int tabId, int subTabId) {
		EventBus.getDefault().post(new EventMessage2(2086,String.valueOf(tabId + "," + subTabId)));
	}
	
	public static void postKtvRoomCreated(String roomId) {
		EventBus.getDefault().post(new EventMessage3(2092,roomId));
	}

	public static void postLoginNeedSms() {
		EventBus.getDefault().post(new EventMessage3(2093, null));
	}

	/**
	 * Generic route for EventMessage3 events whose code and string payload the caller supplies.
	 */
	public static void post(int code, String data) {
		EventBus.getDefault().post(new EventMessage3(code, data));
	}

	public static void postKtvRoomCached(KtvRoomInfo ktvRoomInfo) {
		EventBus.getDefault().post(new EventMessage3(2100,ktvRoomInfo));
	}

	// The names other callers use for the events above.
	public static void postPlayerEnabled(boolean pause, boolean byCall) {
		// Forwards unchanged, so the payload is "pause,byCall" under code 2056.
		enabledCurrentPlayer(pause, byCall);
	}

	/** Event 2086 (a message 2) with "state,resId", the outcome of joining a K-room. */
	public static void postIntPairEvent(int state, int resId) {
		// Shares its code with postMainTabChanged, so receivers cannot tell the two apart by code
		// alone.
		postMainTabChanged(state, resId);
	}

}
