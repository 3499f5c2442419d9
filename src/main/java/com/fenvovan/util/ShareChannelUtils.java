/*
 * Maps share channel ids to names and to the app package each one needs. channelNameToId and
 * channelIdToName are inverses over seven names and the ids 1 to 7. Unknown input falls back to 6
 * and "facebook".
 */
package com.fenvovan.util;

import android.text.TextUtils;

import com.fenvovan.AppApplication;

public class ShareChannelUtils {

    /**
     * Ids 1 to 3 need the same package, and 4, 5 and 7 each have their own. Id 6, and any id not
     * listed, has no package and counts as available.
     */
    public static boolean isShareTargetAvailable(int channel){
        String pkgName = null;
        switch (channel){
            case 1:
            case 2:
            case 3:{
                pkgName = "com.tencent.mm";
                break;
            }
            case 5:{
                pkgName = "com.instagram.android";
                break;
            }
            case 4:{
                pkgName = "jp.naver.line.android";
                break;
            }
            case 7:{
                pkgName = "com.twitter.android";
                break;
            }
        }

        if(!TextUtils.isEmpty(pkgName))
            return AppUtils.isPackageInstalled(AppApplication.getInstance(), pkgName);
        else
            return true;
    }

    /**
     * Matching is case-sensitive, so "Twitter" and "weibo" both give 6 through the fallback. A
     * null name throws NullPointerException, because a switch on a null String does.
     */
    public static int channelNameToId(String channelName){
        int channel = 6;
        switch (channelName){
            case "facebook" :
                channel = 6;
                break;
            case "instagram" :
                channel = 5;
                break;
            case "twitter" :
                channel = 7;
                break;
            case "line" :
                channel = 4;
                break;
            case "wx_session" :
                channel = 2;
                break;
            case "wx_timeline" :
                channel = 1;
                break;
            case "wx_favorite" :
                channel = 3;
                break;
        }
        return channel;
    }

    /**
     * An unknown id such as 0 or 8 returns "facebook".
     */
    public static String channelIdToName(int channelId){

        String channel = "facebook";
        switch (channelId){
            case 6 :
                channel = "facebook";
                break;
            case 5 :
                channel = "instagram";
                break;
            case 7 :
                channel = "twitter";
                break;
            case 4 :
                channel = "line";
                break;
            case 2 :
                channel = "wx_session";
                break;
            case 1 :
                channel = "wx_timeline";
                break;
            case 3 :
                channel = "wx_favorite";
                break;
        }
        return channel;
    }
}
