/*
 * Handles user-info results, ignoring any uid other than the manager's own. Success clears the
 * failure count, copies the data into myInfo and posts event 1019. A null result schedules a retry
 * after uidSeen seconds (1, 2, then 3), and the fourth consecutive failure gives up and resets the
 * count.
 */
package com.fenvovan.api;

import android.os.Handler;

import com.fenvovan.event.EventMessage;
import com.fenvovan.model.UserInfo;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.event.EventBus;

class UserFetchCallback implements UserInfoManager.UserInfoListener{
    final UserInfoManager owner;
    UserFetchCallback(UserInfoManager manager){
        owner = manager;
    }
    @Override
    public void onUserInfoUpdated(int uid, UserInfo userInfo, boolean updated) {
        if (uid != owner.myUid) {
            return;
        }
        owner.refreshing = false;

        if (userInfo != null) {
            owner.uidSeen = 0;
            CrashReport.setUserId(String.valueOf(uid));
            owner.myInfo.copyFrom(userInfo);
            EventBus.getDefault().post(new EventMessage(1019, null));
        } else {
            owner.uidSeen ++;
            if (owner.uidSeen > 3) {
                owner.uidSeen = 0;
                return;
            }
            // A Handler created with no arguments is bound to the calling thread's Looper.
            Handler handler = new Handler();
            handler.postDelayed(new FetchRetryTask(this), owner.uidSeen * 1000);
        }
    }
}
