/*
 * Helpers for KTV rooms. They build per-user hashed keys, shorten display text, check the
 * signed-in user's medals and open the room screen. A lazily created HTTP client is also kept
 * here. The three room launchers share one rule: if the user is already in the target room, the
 * existing screen is brought forward; otherwise any open room screens are closed and a new one is
 * started from the top activity.
 */
package com.fenvovan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.finalteam.toolsfinal.coder.MD5Coder;

import com.fenvovan.AppConfig;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.controller.LoginController;
import com.fenvovan.ktv.KtvLiveActivity;
import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.model.MedalInfo;
import com.fenvovan.model.UserInfo;
import com.fenvovan.network.event.HttpPostClient;
import com.fenvovan.network.event.OkHttpRequester;

import java.util.List;

public class RoomUtils {

    /**
     * The key is the MD5 of "<myUid>_<uid>_<suffix>". Signed-in user 100 and target 7 give the MD5
     * of "100_7_KEY_DISABLE_BANNED", so each pair of users gets its own key. Null is returned when
     * there is no token or its uid is not positive.
     */
    public static String getBannedKey(int uid) {
        if (AppConfig.getInstance().tokenInfo != null) {
            if (AppConfig.getInstance().tokenInfo.uid > 0) {
                return MD5Coder.getMD5Code(AppConfig.getInstance().tokenInfo.uid + "_" + uid + "_KEY_DISABLE_BANNED");
            }
        }
        return null;
    }

    /**
     * Same scheme as getBannedKey with a different suffix, so the three key kinds never collide
     * for the same user pair.
     */
    public static String getJoinRoomTimeKey(int uid) {
        if (AppConfig.getInstance().tokenInfo != null) {
            if (AppConfig.getInstance().tokenInfo.uid > 0) {
                return MD5Coder.getMD5Code(AppConfig.getInstance().tokenInfo.uid + "_" + uid + "_KEY_DISABLE_JOIN_ROOM_TIME");
            }
        }
        return null;
    }

    public static String getSingActionUpTimeKey(int uid) {
        if (AppConfig.getInstance().tokenInfo != null) {
            if (AppConfig.getInstance().tokenInfo.uid > 0) {
                return MD5Coder.getMD5Code(AppConfig.getInstance().tokenInfo.uid + "_" + uid + "_KEY_DISABLE_SING_ACTION_UP_TIME");
            }
        }
        return null;
    }


    /**
     * Only "\n" is removed; "\r" stays. Null and empty input are returned as they are.
     */
    public static String stripNewlines(String str) {
        if (!TextUtils.isEmpty(str)) {
            str = str.replace("\n", "");
        }
        return str;
    }

    /**
     * True only if the signed-in user exists and one of their badges has id 20; the loop stops at
     * the first match.
     */
    public static boolean hasSpecialMedal() {
        boolean hasSpecialMedal = false;
        final UserInfo myInfo = UserInfoManager.getInstance().getMyInfo();
        if (myInfo != null) {
            List<MedalInfo> badgeInfo = myInfo.badgeInfo;
            if (badgeInfo != null && badgeInfo.size() > 0) {
                for (int i = 0, s = badgeInfo.size(); i < s; i++) {
                    MedalInfo medalInfo = badgeInfo.get(i);
                    if (medalInfo.id == 20) {
                        hasSpecialMedal = true;
                        break;
                    }
                }
            }
        }
        return hasSpecialMedal;
    }

    /**
     * Newlines are stripped before measuring, so they do not count toward the limit. A
     * 15-character string becomes its first 12 characters plus "...", 15 characters in all.
     * Lengths are counted in UTF-16 units.
     */
    public static String ellipsize(String str, boolean isRemoveNewlines) {
        if (!TextUtils.isEmpty(str)) {
            if (isRemoveNewlines) {
                str = stripNewlines(str);
            }
            if (str.length() > 12) {
                str = str.substring(0, 12) + "...";
            }
        }
        return str;
    }

    /**
     * Ktv排麦直播间
     *
     * @param context
     * @param roomId
     */
    public static void startKtvRoom(Context context, int roomId) {
        // The room is opened only when checkLogin(true) returns false.
        if (!LoginController.getInstance().checkLogin(true)) {
            if (KtvQueueController.peekInstance().getCurrentRoomId() == roomId) {
                //当前在该房间
                Intent intent = new Intent(context, KtvLiveActivity.class);
                // NEW_TASK allows launching from a non-activity context; REORDER_TO_FRONT brings
                // back the running room screen instead of creating another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("RoomId", roomId);
                context.startActivity(intent);
            } else {
                if (ActivityStackManager.getInstance().hasActivityNamed(KtvLiveActivity.class.getName())) {
                    // Existing room screens are closed first so that only the new room stays on
                    // the stack.
                    ActivityStackManager.getInstance().finishActivitiesOfClass(KtvLiveActivity.class);
                }
                Intent intent = new Intent(context, KtvLiveActivity.class);
                intent.putExtra("RoomId", roomId);
                ActivityStackManager.startTopActivity(intent);
            }
        }
    }

    /**
     * Ktv排麦直播间
     *
     * @param roomInfo
     */
    public static void startKtvRoomInfo(Context context, KtvRoomInfo roomInfo) {
        if (!LoginController.getInstance().checkLogin(true)) {
            if (KtvQueueController.peekInstance().getCurrentRoomId() == roomInfo.getId()) {
                //当前在该房间
                Intent intent = new Intent(context, KtvLiveActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("RoomId", roomInfo.getId());
                intent.putExtra("info", roomInfo);
                context.startActivity(intent);
            } else {
                if (ActivityStackManager.getInstance().hasActivityNamed(KtvLiveActivity.class.getName())) {
                    ActivityStackManager.getInstance().finishActivitiesOfClass(KtvLiveActivity.class);
                }
                Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
                // In this branch the intent is built against the current top activity instead of
                // the context argument.
                Intent intent = new Intent(topActivity, KtvLiveActivity.class);
                intent.putExtra("RoomId", roomInfo.getId());
                intent.putExtra("info", roomInfo);
                ActivityStackManager.startTopActivity(intent);
            }
        }
    }

    /**
     * Ktv排麦直播间
     *
     * @param roomInfo
     */
    public static void startKtvRoomWithBg(Context context, KtvRoomInfo roomInfo, String bgUrl) {
        if (!LoginController.getInstance().checkLogin(true)) {
            if (KtvQueueController.peekInstance().getCurrentRoomId() == roomInfo.getId()) {
                //当前在该房间
                Intent intent = new Intent(context, KtvLiveActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("RoomId", roomInfo.getId());
                intent.putExtra("info", roomInfo);
                intent.putExtra("RoomBg", bgUrl);
                context.startActivity(intent);
            } else {
                if (ActivityStackManager.getInstance().hasActivityNamed(KtvLiveActivity.class.getName())) {
                    ActivityStackManager.getInstance().finishActivitiesOfClass(KtvLiveActivity.class);
                }
                Activity topActivity = ActivityStackManager.getInstance().getTopActivity();
                Intent intent = new Intent(topActivity, KtvLiveActivity.class);
                intent.putExtra("RoomId", roomInfo.getId());
                intent.putExtra("info", roomInfo);
                intent.putExtra("RoomBg", bgUrl);
                ActivityStackManager.startTopActivity(intent);
            }
        }
    }

    private static HttpPostClient dataSource;


    /**
     * Created on the first call and reused by every later call.
     */
    public static HttpPostClient getDataSource() {
        if (dataSource == null) {
            dataSource = new OkHttpRequester();
        }
        return dataSource;
    }

}
