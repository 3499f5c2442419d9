/*
 * A lazily created singleton that turns KTV-room user actions into analytics events. Each record
 * method sends one event under the shared category through AnalyticsTracker, then writes a
 * matching debug line through logEvent. Most events send the value 1 as a count. Room-entry
 * failure, pipe and disconnection events also carry the user id as their label, while entry
 * duration and gift amount travel as label text. recordShare maps a ShareType onto the
 * per-platform methods. The tracker and the user id are captured once, when the instance is first
 * built.
 */
package com.fenvovan.ktv.utils;

import static com.fenvovan.ktv.utils.AnalyticsEventNames.category;
import static com.fenvovan.ktv.utils.AnalyticsEventNames.EventName.*;

import com.fenvovan.AppConfig;
import com.fenvovan.api.AnalyticsTracker;
import com.utils.AppLog;

public class KtvAnalyticsHelper
{
    private static final String tag = KtvAnalyticsHelper.class.getName();

    /**
     * volatile is required for the double-checked locking below, so that another thread cannot see
     * a reference to a partly constructed instance.
     */
    private static volatile KtvAnalyticsHelper instance;

    public static KtvAnalyticsHelper getInstance(){

        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (null == instance){
            synchronized (KtvAnalyticsHelper.class){
                if (null == instance){
                    instance = new KtvAnalyticsHelper();
                }
            }
        }

        return instance;
    }

    private KtvAnalyticsHelper(){
    }

    /**
     * These initializers run inside the private constructor, so they run on the first getInstance
     * call. AppConfig's client info must already be set by then, because the chain is dereferenced
     * with no null check.
     */
    private AnalyticsTracker analytics = AnalyticsTracker.getInstance();
    /**
     * Read only once and never reassigned, so every later event carries the id that was current at
     * construction.
     */
    private String userId = AppConfig.getInstance().getClientInfo().getUserId();

    /**
     * 记录进入房间结果
     */
    public void recordEnterRoom(boolean success){

        if (success) {
            analytics.sendEventWithValue(category, enterRoomSuccess, 1);
            logEvent(enterRoomSuccess, Integer.valueOf(1));
        }else {
            // Failure adds the user id as the event label, while success sends only the count.
            analytics.sendEventWithLabelValue(category, enterRoomFailed , userId, 1);
            logEvent(enterRoomFailed, Integer.valueOf(1));
        }
    }

    /**
     * 记录进入房间时间
     */
    public void recordEnterRoomDuration(long milliSec){
        // The duration is sent as label text and the value stays 1. For example, 1530 ms becomes
        // the label "1530".
        analytics.sendEventWithLabelValue(category, enterRoomTime, String.valueOf(milliSec), 1);
        logEvent(enterRoomTime, Long.valueOf(milliSec));
    }

    /**
     * 排麦
     */
    public void recordOrderSuccess(){
        analytics.sendEventWithValue(category, orderSuccess, 1);
        logEvent(orderSuccess, Integer.valueOf(1));
    }

    /**
     * 点排麦
     */
    public void recordOrderClick(String singerInfo){
        analytics.sendEventWithValue(category, clickOrder, 1);
        logEvent(String.format(clickOrder, singerInfo), Integer.valueOf(1));
    }

    /**
     * 上麦
     */
    public void recordOnMic(){
        analytics.sendEventWithValue(category, onMic, 1);
        logEvent(onMic, Integer.valueOf(1));
    }

    /**
     * 关注某人
     */
    public void recordFollowUser(){
        analytics.sendEventWithValue(category, followUser, 1);
        logEvent(followUser, Integer.valueOf(1));
    }

    /**
     * 分享到Facebook
     */
    public void recordShareFacebook(){
        analytics.sendEventWithValue(category, shareFacebook, 1);
        logEvent(shareFacebook, Integer.valueOf(1));
    }

    /**
     * 分享到Line
     */
    public void recordShareLine(){
        analytics.sendEventWithValue(category, shareLine, 1);
        logEvent(shareLine, Integer.valueOf(1));
    }

    /**
     * 分享到微信
     */
    public void recordShareWeChat(){
        analytics.sendEventWithValue(category, shareWeChat, 1);
        logEvent(shareWeChat, Integer.valueOf(1));
    }

    /**
     * 分享到朋友圈
     */
    public void recordShareWeChatMoment(){
        analytics.sendEventWithValue(category, shareWeChatMoment, 1);
        logEvent(shareWeChatMoment, Integer.valueOf(1));
    }

    /**
     * 分享到RC好友
     */
    public void recordShareRcFriend(){
        analytics.sendEventWithValue(category, shareRcFriend, 1);
        logEvent(shareRcFriend, Integer.valueOf(1));
    }

    /**
     * 分享到RC朋友圈
     */
    public void recordShareRcMoment(){
        analytics.sendEventWithValue(category, shareRcMoment, 1);
        logEvent(shareRcMoment, Integer.valueOf(1));
    }

    /**
     * 分享到Twitter
     */
    public void recordShareTwitter(){
        analytics.sendEventWithValue(category, shareTwitter, 1);
        logEvent(shareTwitter, Integer.valueOf(1));
    }

    /**
     * 复制链接
     */
    public void recordCopyLink(){
        analytics.sendEventWithValue(category, copyLink, 1);
        logEvent(copyLink, Integer.valueOf(1));
    }


    /**
     * 分享
     */
    public enum ShareType{
        WECHAT ,
        WECHAT_MOMENT,
        FACEBOOK,
        LINE ,
        RC_FRIEND ,
        RC_MOMENT,
        TWITTER,
        COPY_LINK
    }

    /**
     * Dispatches each of the eight ShareType constants to its own record method. Passing null
     * throws NullPointerException at the switch. A constant added later without its own case
     * records nothing.
     */
    public void recordShare(ShareType type){

        switch (type){

            case WECHAT:
                recordShareWeChat();
                break;
            case WECHAT_MOMENT:
                recordShareWeChatMoment();
                break;
            case LINE:
                recordShareLine();
                break;
            case FACEBOOK:
                recordShareFacebook();
                break;
            case RC_FRIEND:
                recordShareRcFriend();
                break;
            case RC_MOMENT:
                recordShareRcMoment();
                break;
            case TWITTER:
                recordShareTwitter();
                break;
            case COPY_LINK:
                recordCopyLink();

        }
    }

    /**
     * 记录发送礼物金额
     */
    public void recordGiftValue(double value){
        // The amount is sent only as label text, with no numeric value argument. For example, 5.0
        // is sent as "5.0".
        analytics.sendEventWithLabel(category, sendGift, String.valueOf(value));
        logEvent(sendGift, String.valueOf(value));
    }

    /**
     * 记录发送礼物失败
     */
    public void recordGiftFailed(){
        analytics.sendEventWithValue(category, sendGiftFailed, 1);
        logEvent(sendGiftFailed, Integer.valueOf(1));
    }

    /**
     * 记录清唱排麦
     */
    public void recordSingQueue(){
        analytics.sendEventWithValue(category, singQueue, 1);
        logEvent(singQueue, Integer.valueOf(1));
    }

    /**
     * 记录Pipe关闭
     */
    public void recordPipeClosed(){
        // Like entry failure and disconnection, this event is labelled with the user id captured
        // at construction.
        analytics.sendEventWithLabelValue(category, pipeClosed, userId, 1);
        logEvent(pipeClosed, Integer.valueOf(1));
    }

    /**
     * 记录Pipe连接失败
     */
    public void recordPipeConnectFailed(){
        analytics.sendEventWithLabelValue(category, pipeConnectFailed, userId, 1);
        logEvent(pipeConnectFailed,Integer. valueOf(1));
    }

    /**
     * 记录房间连接断开
     */
    public void recordRoomDisconnected(){
        analytics.sendEventWithLabelValue(category, roomDisconnected, userId, 1);
        logEvent(roomDisconnected, Integer.valueOf(1));
    }



    /**
     * Only writes a debug log line and sends nothing. args is printed through %s, so Integer 1
     * appears as "1".
     */
    private void logEvent(String name, Object args){
        AppLog.debug(tag, String.format("Name : %s , Args : %s",name , args));
    }

}
