/*
 * Holds the Chinese event-name strings that KtvAnalyticsHelper sends, with one shared category for
 * all of them. Each value is wrapped in echo. The names are grouped into room, action, pipe and
 * other events.
 */
package com.fenvovan.ktv.utils;

public class AnalyticsEventNames
{
    /**
     * Returns its argument unchanged. Because a method call is not a constant expression, the
     * fields below are not compile-time constants, so javac does not copy their values into the
     * classes that read them.
     */
    static String echo(String str){
        return str;
    }

    public static String category = echo("KTV包房");

    /**
     * Interface fields are implicitly public static final. KtvAnalyticsHelper static-imports all
     * of them.
     */
    public interface  EventName{

        // 房间
        String enterRoomSuccess = echo("进入房间成功");
        String enterRoomFailed = echo("进入房间失败");
        String enterRoomTime = echo("进入房间时间");
        String roomDisconnected = echo("房间连接断开");

        // 操作
        String onMic = echo("上麦");
        String clickOrder = echo("点击排麦");
        String orderSuccess = echo("排麦成功");
        String singQueue = echo("清唱排麦");

        // Pipe
        String pipeClosed = echo("Pipe关闭");
        String pipeConnectFailed = echo("Pipe连接失败");

        // 其他
        String sendGift = echo("送礼");
        String sendGiftFailed = echo("送礼失败");
        String followUser = echo("关注某人");
        String shareFacebook = echo("分享到FB");
        String shareLine = echo("分享到Line");
        String shareWeChat = echo("分享到微信");
        String shareWeChatMoment = echo("分享到朋友圈");
        String shareTwitter = echo("分享到Twitter");
        String copyLink = echo("复制链接");
        String shareRcFriend = echo("分享到RC朋友");
        String shareRcMoment = echo("分享到RC朋友圈");

        String downloadSuccess = echo("下载成功");
        String downloadFailed = echo("下载失败");
        String downloadDuration = echo("下载时长");
        String bufferDuration = echo("缓冲时长");
    }
}
