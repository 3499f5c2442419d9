/*
 * Posts a system notification for an incoming chat message. init creates the single instance and
 * registers channel "fenvovan_100", the channel that showChatNotification's builder posts to.
 * getInstance returns null until init has run. showChatNotification picks the text and the
 * activity to open from the message's uid and type. It then posts under an id derived from the
 * uid.
 */
package com.fenvovan.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.activity.WebViewActivity;
import com.fenvovan.activity.WorkActivity;
import com.fenvovan.im.ChatActivity;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.utils.NoticeTextFormatter;
import com.fenvovan.ktv.KtvLiveActivity;
import com.fenvovan.ktv.beans.KtvRoomInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {
    /**
     * Only init assigns this field.
     */
    public static NotificationHelper instance;

    /**
     * Calling init again replaces the instance and runs the channel registration again.
     */
    public static void init(Context context){
        instance = new NotificationHelper(context);
    }

    public static NotificationHelper getInstance(){
        return instance;
    }

    private Context context;
    private NotificationHelper(Context context){
        this.context = context;
        createNotificationChannel(this.context, "fenvovan_100", "fenvovan Normal");
    }

    /**
     * By default a tap opens ChatActivity with the uid and name. A null name falls back to the uid
     * as text, so uid 42 shows "42".
     */
    public void showChatNotification(ChatInfo info){



        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null)
            return;
        int uid = info.uid;
        String name = info.name;
        if (name == null) name = String.valueOf(uid);
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("name", name);
        String text = null;
        // Type 3 only adds the ispush flag. With uid > 0 it then reaches the final branch, which
        // shows the raw content.
        if(info.type == 3)
            intent.putExtra("ispush", true);

        // Messages with a positive uid get their text and target by type. A uid of 0 or below
        // takes the notice path further down.
        if (uid > 0) {

            if(info.type == 8){
                text = context.getString(R.string.receive_share_url, info.name);
                JSONObject jobj = null;
                // The intent is replaced only after the content parses. On a JSONException the
                // notification keeps the share-URL text and still opens ChatActivity. Missing keys
                // give empty strings from optString.
                try {
                    jobj = new JSONObject(info.content);
                    intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("ACTION_WEBVIEW_TITLE", jobj.optString("shareTitle"));
                    intent.putExtra("ACTION_WEBVIEW_URL", jobj.optString("shareUrl"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(info.type == 20){
                JSONObject jobj = null;
                try {
                    // The text is shareTitle, and it stays null if the content fails to parse.
                    // Only a positive shareRoomId switches the target to KtvLiveActivity. That
                    // intent carries the room id, a KtvRoomInfo filled from the share fields, and
                    // the background image URL.
                    jobj = new JSONObject(info.content);
                    text = jobj.optString("shareTitle");
                    int roomId = jobj.optInt("shareRoomId");
                    if(roomId > 0){
                        intent = new Intent(context, KtvLiveActivity.class);
                        String roomImageUrl = jobj.optString("shareImageUrl");
                        KtvRoomInfo room = new KtvRoomInfo();
                        room.setDescription(jobj.optString("shareContent"));
                        room.setOwnerName(jobj.optString("shareOwner"));
                        room.setId(roomId);
                        intent.putExtra("RoomId", roomId);
                        intent.putExtra("info", room);
                        intent.putExtra("RoomBg", roomImageUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(info.type == 10){
                text = context.getString(R.string.receive_share_song, info.name);
                JSONObject jobj = null;
                try {
                    jobj = new JSONObject(info.content);
                    String url = jobj.optString("shareUrl");
                    // Only a numeric shareUrl is taken as a song id: "12345" opens WorkActivity
                    // with songId 12345L. Any other value keeps the ChatActivity target.
                    if(StringHelper.isNumeric(url)){
                        intent = new Intent(context, WorkActivity.class);
                        long songId = Long.parseLong(url);
                        intent.putExtra("songId", songId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (info.type == 16)
                text = context.getResources().getString(R.string.picture);
            else if (info.type == 14)
                text = context.getResources().getString(R.string.voice);
            else
                text = info.content;

        } else {
            // On the notice path, type 5 shows the last field of the split content. Every other
            // type is formatted by NoticeTextFormatter.getPushText.
            if (info.type == 5) {
                String[] fields = NoticeTextFormatter.split(info.content);
                text = fields[fields.length - 1];
            } else {
                text = NoticeTextFormatter.getPushText(info.content, AppApplication.getInstance());
            }


        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "fenvovan_100");



        // The ticker reads "name:text". A null text is appended as "null".
        StringBuffer sb = new StringBuffer();
        sb.append(name).append(":").append(text);
        int drawableId = R.drawable.ic_launcher;
        // From Lollipop on, the small icon is the mipush_notification drawable; earlier versions
        // use the launcher icon.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            drawableId = R.drawable.mipush_notification;
        }
        builder.setSmallIcon(drawableId)
                .setTicker(sb.toString())
                .setContentTitle(name)
                .setContentText(text)
                .setShowWhen(true);
        // Auto-cancel removes the notification when it is tapped. Only-alert-once keeps later
        // updates under the same id silent.
        builder.setAutoCancel(true).setOnlyAlertOnce(true);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);

        // The uid is the request code and FLAG_UPDATE_CURRENT is set, so messages from one uid
        // share a single PendingIntent, and the latest message overwrites its extras.
        PendingIntent openPI = PendingIntent.getActivity(context, uid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(openPI);
        // A negative uid gets the current time, cast to int, as its id, so each such message posts
        // its own notification. Any other uid is the id itself, so a newer message from the same
        // sender replaces the earlier one.
        if (uid < 0) {
            nm.notify((int) System.currentTimeMillis(), builder.build());
        } else
            nm.notify(uid, builder.build());
    }

    /**
     * 创建一个渠道
     *
     * @param context
     * @param channelId   id
     * @param channelName name
     */
    public static void createNotificationChannel(Context context, String channelId, String channelName) {
        // Channels exist from API 26 on, and older versions do nothing here. An existing channel
        // is looked up and submitted again. A new channel with default importance is created only
        // when none is found, and a failed lookup is printed and treated as no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = null;
            if (notificationManager != null) {
                try {
                    notificationChannel = notificationManager.getNotificationChannel(channelId);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                notificationManager.createNotificationChannel(
                        notificationChannel == null ?
                                new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
                                : notificationChannel);
            }
        }
    }

}
