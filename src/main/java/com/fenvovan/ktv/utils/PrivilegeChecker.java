/*
 * Static checks for whether a user has elevated rights in a KTV room. Rights come either from a
 * room role or from a medal with id 20 or 10 in the profile returned by UserInfoManager.
 * isRoomPrivileged accepts only the owner role from the passed room. isPrivilegedInRoom accepts
 * admin or owner from the room that KtvRoomManager finds. The medal scan is repeated in three
 * methods, so changing the medal ids means editing each copy.
 */
package com.fenvovan.ktv.utils;

import com.fenvovan.AppConfig;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.ktv.KtvRoomManager;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.model.MedalInfo;
import com.fenvovan.model.UserInfo;

public class PrivilegeChecker
{
    /**
     * Whether the user owns the room or holds a privileged medal (id 20 or 10).
     */
    public static boolean isRoomPrivileged(int uid, KtvRoomInfo roomInfo){

        // roomInfo must be non-null. The owner check runs first and skips the profile lookup.
        if (roomInfo.isOwner(uid)){
            return  true;
        }

        // privileged medals
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(uid);
        // A missing profile, a null badge list or an empty badge list all yield false. Null
        // entries in the list are skipped.
        if (userInfo != null && userInfo.badgeInfo != null &&
                userInfo.badgeInfo.size() >  0) {
            int size = userInfo.badgeInfo.size();
            for (int i = 0; i < size; i++) {
                MedalInfo medalInfo = userInfo.badgeInfo.get(i);
                if (medalInfo != null && (medalInfo.id == 20 || medalInfo.id == 10)) {
                   return true;
                }
            }
        }

        return false;
    }

    public static boolean isCurrentUser(int uid){
        // Compares uid with the logged-in token's uid. tokenInfo must be set before this is
        // called.
        return AppConfig.getInstance().tokenInfo.uid == uid;
    }

    public static boolean hasPrivilegeMedalOfUser(int uid){
        // privileged medals
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(uid);
        if (userInfo != null && userInfo.badgeInfo != null &&
                userInfo.badgeInfo.size() >  0) {
            int size = userInfo.badgeInfo.size();
            for (int i = 0; i < size; i++) {
                MedalInfo medalInfo = userInfo.badgeInfo.get(i);
                if (medalInfo != null && (medalInfo.id == 20 || medalInfo.id == 10) ) {
                    return true;
                }
            }
        }

        return false;
    }


    public static boolean hasPrivilegeMedal(int uid){
        // privileged medals
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(uid);
        if (userInfo != null && userInfo.badgeInfo != null &&
                userInfo.badgeInfo.size() >  0) {
            int size = userInfo.badgeInfo.size();
            for (int i = 0; i < size; i++) {
                MedalInfo medalInfo = userInfo.badgeInfo.get(i);
                if (medalInfo != null && (medalInfo.id == 20 || medalInfo.id == 10)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The medal check comes first. Without a medal, an unknown roomId gives false.
     */
    public static boolean isPrivilegedInRoom(int uid , int roomId){

        // user with a privileged medal
        if (hasPrivilegeMedalOfUser(uid)){
            return  true;
        }

        // room owner or admin
        KtvRoomInfo roomInfo =
                KtvRoomManager.getInstanceIfCreated().findRoomById(roomId);

        return  roomInfo != null && roomInfo.isAdminOrOwner(uid);
    }


}
