/*
 * Receives fetched user info for a KtvManagerListLayout, stores each entry in its userInfos by
 * uid, then posts a type-8 TypedEvent so the layout rebinds.
 */
package com.fenvovan.ktv.views;

import com.fenvovan.ktv.UserInfoFetcher;
import com.fenvovan.ktv.beans.SimpleUserInfo;
import com.fenvovan.ktv.beans.TypedEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

class UserInfoCallback implements UserInfoFetcher.FetchCallback<List<SimpleUserInfo>> {
	final KtvManagerListLayout layout;

	UserInfoCallback(KtvManagerListLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onResult(boolean succeed, String logTag, List<SimpleUserInfo> result) {
		// A failed or null result changes nothing and posts no event.
		if (succeed && result != null) {
			for (SimpleUserInfo info : result) {
				layout.userInfos.put(info.getUid(), info);
			}
			EventBus.getDefault().post(new TypedEvent(8));
		}
		
	}
	
}
