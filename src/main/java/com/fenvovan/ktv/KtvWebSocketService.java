/*
 * Keeps one websocket connection to a KTV room alive inside a foreground service and passes room
 * traffic between it and RoomSession. Static entry points record the target room and start the
 * service when no instance exists. When an instance exists, they send through the current
 * KtvChatClient, or call startSocket when it cannot send. All of them share the static instance,
 * roomId and password under one class-level lock. startSocket asks AccountApi for the room's
 * connect URL, builds a fresh client and connects it, and the connecting flag blocks overlapping
 * attempts. The nested client pings every 10 seconds, routes incoming messages to RoomSession as
 * chat or notices, and runs a watchdog that reports a disconnect when no reply arrives for over 20
 * seconds.
 */
package com.fenvovan.ktv;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import android.support.v4.app.NotificationCompat;

import com.base.okhttp.BaseRequest;
import com.base.util.GSONUtil;
import com.bean.KTVSendMessage;
import com.bean.KtvMessage;
import com.bean.RoomServer;
import com.bean.WebSocketAuthorization;
import com.bean.WebSocketDataAuthorization;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;
import com.google.android.exoplayer.util.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.report.WebSocketReport;
import com.utils.AppLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.fenvovan.api.AccountApi;
import com.fenvovan.event.NetworkConnectEvent;
import com.fenvovan.event.NetworkDisconnectEvent;
import com.fenvovan.model.KtvChatInfo;
import com.fenvovan.model.KtvNotice;
import com.fenvovan.model.MusicData;
import com.fenvovan.util.BackgroundTasks;
import com.fenvovan.util.Broadcasts;
import com.fenvovan.util.RoomSession;
import com.fenvovan.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;



public class KtvWebSocketService extends Service {

    private static final String LOG_TAG = "KtvLog-WebSocketService";
    /**
     * Id passed to startForeground, so the service always posts and replaces the same
     * notification.
     */
    private static final int NOTIFY_ID = 200020002;
    /**
     * Class object used as the single monitor for instance, chatClient and connecting, shared by
     * the static API, the lifecycle callbacks and the network events.
     */
    private static final Object lock = KtvWebSocketService.class;

    /**
     * Target room, set by keepAlive and read by startSocket; a value of 0 or below makes
     * startSocket do nothing.
     */
    private static int roomId;
    /**
     * Optional room password, appended as a password query parameter to the connect URL when it is
     * not empty.
     */
    private static String password;
    private KtvChatClient chatClient;
    /**
     * Set in onCreate and cleared in onDestroy. The static senders treat null as a service that is
     * not running, and they start it.
     */
    private static KtvWebSocketService instance;
    /**
     * True from startSocket until the server lookup ends, the client reports a result, or the
     * connection is closed. While it is true, further startSocket calls return without a new
     * lookup.
     */
    private boolean connecting = false;
    private NotificationManager notificationManager;
    private String channelId;

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    /**
     * An IllegalStateException from startService is only printed, so keepAlive still reports true
     * although nothing was started.
     */
    public static void startService() {
        Context appContext = AppApplication.getInstance();
        if (appContext != null) {
            Intent intent = new Intent(appContext, KtvWebSocketService.class);
            try {
                appContext.startService(intent);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public static void stopService() {
        Context appContext = AppApplication.getInstance();
        if (appContext != null) {
            appContext.stopService(new Intent(appContext, KtvWebSocketService.class));
        }
    }

    public static void bindService(Context context, ServiceConnection conn) {
        try {
            context.bindService(new Intent(context, KtvWebSocketService.class),
                    conn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unbindService(Context context, ServiceConnection conn) {
        try {

            context.unbindService(conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports false whenever the service is not running.
     */
    public static boolean isConnected() {
        synchronized (lock) {
            if (instance != null) {
                return instance.isClientConnected();
            }
        }
        return false;
    }

    /**
     * A client that is still connecting counts as connected, so keepAlive does not start a second
     * attempt while the first is pending.
     */
    private boolean isClientConnected() {
        synchronized (lock) {
            if (instance == null) {
                return false;
            }
            boolean connected = false;
            KtvChatClient client = chatClient;
            if (client != null) {
                connected = client.isConnecting() || client.isOpen();
            }
            return connected;
        }
    }

    /**
     * Same as keepAlive without a password, which also clears any password stored earlier.
     */
    public static boolean keepAlive(int roomId) {
        return keepAlive(roomId, null);
    }

    /**
     * roomId and password are stored before anything else, so a later startSocket connects to this
     * room. That includes the startSocket run by onStartCommand once a newly started service is
     * up. When already connected it returns early, so a room change does not reconnect. Every path
     * returns true, since startSocket always does.
     */
    public static boolean keepAlive(int roomId, String password) {
        Log.i(LOG_TAG, "keepAlive() roomId : " + roomId);
        KtvWebSocketService.roomId = roomId;
        KtvWebSocketService.password = password;
        if (isConnected()) {
            return true;
        }

        synchronized (lock) {
            if (instance != null) {
                Log.i(LOG_TAG, "keepAlive() ");
                return instance.startSocket();
            } else {
                KtvWebSocketService.startService();
                return true;
            }
        }
    }

    /**
     * Sends json unchanged when the client's isOpen() is true. Otherwise, or after a
     * WebsocketNotConnectedException, it requests a connection and returns false. The message is
     * not queued, so the caller must resend it once connected.
     */
    public static boolean sendRaw(String json) {
        synchronized (lock) {
            if (instance != null) {
                KtvChatClient client = instance.chatClient;
                if (client != null && client.isOpen()) {
                    try {
                        //这里进行数据上传
                        client.send(json);
                        Log.i(LOG_TAG, "send() message : " + json);
                        return true;
                    } catch (WebsocketNotConnectedException e) {
                        Log.e(LOG_TAG, "send WebsocketNotConnectedException() ", e);
                    }
                }
                instance.startSocket();
                return false;
            } else {
                KtvWebSocketService.startService();
            }
            return false;
        }
    }

    //加入歌队列
    public static void sendJoinQueue(long id, MusicData musicData) {
        // Follows the same send-or-connect pattern as sendRaw, without a result. Any exception,
        // not only a closed socket, leads to startSocket, and the queue request is dropped.
        synchronized (lock) {
            if (instance != null) {
                KtvChatClient client = instance.chatClient;
                if (client != null && client.isOpen()) {
                    try {
                        //这里进行数据上传
                        client.sendJoinQueueMessage(id, musicData);
                        return;
                    } catch (Exception e) {
                        Log.i(LOG_TAG, "sendLeaveQueueMessage WebsocketNotConnectedException() " + e);
                    }
                }
                Log.i(LOG_TAG, "sendLeaveQueueMessage() msgid : ");
                instance.startSocket();
                return;
            } else {
                KtvWebSocketService.startService();
            }
            return;
        }
    }

    //退出歌队列
    public static void sendLeaveQueue() {
        // Sends a LeaveQueue message with an empty data body; on failure it requests a connection
        // and drops the request.
        synchronized (lock) {
            if (instance != null) {
                KtvChatClient client = instance.chatClient;
                if (client != null && client.isOpen()) {
                    try {
                        //这里进行数据上传
                        client.sendLeaveQueueMessage();
                        return;
                    } catch (Exception e) {
                        Log.i(LOG_TAG, "sendLeaveQueueMessage WebsocketNotConnectedException() " + e);
                    }
                }
                instance.startSocket();
                return;
            } else {
                KtvWebSocketService.startService();
            }
            return;
        }
    }

    //发公屏聊天
    public static void sendChat(String content) {
        // Only WebsocketNotConnectedException is caught here, so any other exception from building
        // or sending the chat message reaches the caller.
        synchronized (lock) {
            if (instance != null) {
                KtvChatClient client = instance.chatClient;
                if (client != null && client.isOpen()) {
                    try {
                        client.sendChatMessage(content);
                        return;
                    } catch (WebsocketNotConnectedException e) {
                        Log.i(LOG_TAG, "SendMessage WebsocketNotConnectedException() " + e);
                    }
                }
                Log.i(LOG_TAG, "SendMessage() content : " + content);
                instance.startSocket();
                return;
            } else {
                KtvWebSocketService.startService();
            }
        }
    }

    //移动点歌队列
    public static void sendMoveQueue(int uid, String position) {
        // uid and position go into the MoveQueue data body unchanged; on failure the request is
        // dropped after asking for a connection.
        synchronized (lock) {
            if (instance != null) {
                KtvChatClient client = instance.chatClient;
                if (client != null && client.isOpen()) {
                    try {
                        client.sendMoveQueueMessage(uid, position);
                        return;
                    } catch (Exception e) {
                        Log.i(LOG_TAG, "sendMoveQueueMessage WebsocketNotConnectedException() " + e);
                    }
                }
                Log.i(LOG_TAG, "sendMoveQueueMessage() msgid : ");
                instance.startSocket();
                return;
            } else {
                KtvWebSocketService.startService();
            }
        }
    }

    /**
     * Clears connecting before closing, so the next startSocket is free to run a new lookup.
     */
    private void closeConnection() {
        synchronized (lock) {
            setConnecting(false);
            closeClient();
        }
    }

    /**
     * Stops the watchdog at once but runs close() through BackgroundTasks rather than on the calling
     * thread. RoomSession is told about the disconnect and chatClient is cleared even when there
     * was no client.
     */
    private void closeClient() {
        KtvChatClient client = chatClient;
        if (client != null) {
            client.shutdownWatchdog();
            BackgroundTasks.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        client.close();
                    } catch (Exception ignored) {}
                }
            });
        }

        RoomSession.getInstance().onSocketDisconnected();
        chatClient = null;
    }

    @Override
    public void onCreate() {
        // Set first, so static calls made while the service is still starting already see a
        // running service.
        instance = this;
        super.onCreate();
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Goes to the foreground inside onCreate, before onStartCommand begins any socket work.
        startForegroundNotice();
        Broadcasts.send("com.fenvovan.KTV_SERVICE_STARTED");
    }

    @Override
    public void onDestroy() {
        // Unregisters first, so no network event can call startSocket while the connection is
        // being torn down.
        EventBus.getDefault().unregister(this);
        synchronized (lock) {
            closeConnection();
            instance = null;
        }
        stopForegroundNotice();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.info(LOG_TAG, "onStartCommand()");
        // Every start request tries to connect, including repeated ones from keepAlive and the
        // senders. startSocket ignores the request while an attempt is running or no room is set.
        startSocket();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on the main thread; regaining the network starts a connection, and the disconnect
     * handler below closes the client at once instead of waiting for socket errors.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveNetworkConnect(NetworkConnectEvent event) {
        AppLog.info(LOG_TAG, "receiveNetworkConnect()");
        startSocket();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveNetworkDisconnect(NetworkDisconnectEvent event) {
        closeConnection();
    }

    /**
     * Uses the same lock as startSocket, so client callbacks on other threads see the flag
     * consistently.
     */
    private void setConnecting(boolean connecting) {
        synchronized (lock) {
            this.connecting = connecting;
        }
    }

    /**
     * Always returns true; the real outcome arrives later through the room-server callback. After
     * a valid URL, connecting stays true until the client's own callbacks clear it through
     * setServiceConnecting.
     */
    private boolean startSocket() {
        synchronized (lock) {
            if (connecting || roomId <= 0) {
                return true;
            }
            setConnecting(true);
            AccountApi.getRoomServer(roomId, new BaseRequest.RequestCallback() {
                @Override
                public void onError(int code, String message) {
                    setConnecting(false);
                    ToastUtil.showText(message);
                }

                @Override
                public void onSuccess(String data) {
                    // A response that does not parse, or that has no connect URL, ends the attempt
                    // and clears the old client and the session's socket state.
                    RoomServer.DataBean dataBean = GSONUtil.fromJson(data, RoomServer.DataBean.class);
                    if (null == dataBean) {
                        setConnecting(false);
                        closeClient();
                        return;
                    }

                    String connectUrl = dataBean.getConnect_url();
                    if (TextUtils.isEmpty(connectUrl)) {
                        setConnecting(false);
                        closeClient();
                        return;
                    }

                    // The previous client's watchdog is stopped before the field is replaced, so
                    // it cannot report a disconnect while the new connection is set up.
                    synchronized (lock) {
                        try {
                            if (null != chatClient) {
                                final KtvChatClient oldClient = chatClient;
                                oldClient.shutdownWatchdog();
                                chatClient = null;
                                BackgroundTasks.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            oldClient.close();
                                        } catch (Exception ignored) {}
                                    }
                                });
                            }
                            String url = connectUrl;
                            // For example, a connect URL ending in ?token=abc with password 1234
                            // becomes ?token=abc&password=1234, and a URL without a query string
                            // gets ?password=1234.
                            url += TextUtils.isEmpty(password) ? "" : ((url.contains("?") ? "&" : "?") + "password=" + Uri.encode(password));
                            Log.i(LOG_TAG, "startSocket getRoomServer  url : " + connectUrl);
                            URI uri = new URI(url);
                            KtvChatClient client;
                            // The constructor also starts this client's watchdog, whose first check
                            // comes 20 seconds later.
                            chatClient = client = new KtvChatClient(uri, new Draft_6455(), null, 5000);
                            client.setConnectionLostTimeout(30);
                            // The overridden connect() marks the client as connecting before handing
                            // off to the parent.
                            client.connect();
                        } catch (URISyntaxException e) {
                            setConnecting(false);
                            closeClient();
                        }
                    }
                }
            });

        }

        return true;
    }

    private int getNotificationPriority() {
        return NotificationCompat.PRIORITY_DEFAULT;
    }

    private int getChannelImportance() {
        // Low importance keeps the persistent service notification from making sound.
        return NotificationManager.IMPORTANCE_LOW;
    }

    /**
     * Creates the channel once and caches its id. Below API 26 no channel object is made and the
     * id is only passed to the builder.
     */
    private String getNotificationChannelId() {
        if (TextUtils.isEmpty(channelId)) {
            channelId = "FenvoVanKtvChannel";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        "FenvoVanKtvNotify",
                        getChannelImportance());
                notificationManager.createNotificationChannel(channel);
            }
        }
        return channelId;
    }

    private void startForegroundNotice() {
        Notification notice = new NotificationCompat.Builder(this, getNotificationChannelId())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentIntent(getContentIntent())
                .setPriority(getNotificationPriority())
                .setAutoCancel(true)
                .build();

        // On API 34 and later the foreground call also passes a service type, here media playback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(NOTIFY_ID, notice, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(NOTIFY_ID, notice);
        }
    }

    private PendingIntent getContentIntent() {
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23 on, and newer platform versions reject PendingIntents
        // without an explicit mutability flag.
        if (Util.SDK_INT >= 23) {
            flag |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Tapping the notification opens whichever activity handles the com.fenvovan.ktv action.
        return PendingIntent.getActivity(this, 0, new Intent("com.fenvovan.ktv"), flag);
    }

    private void stopForegroundNotice() {
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    /**
     * Extends WebSocketClient with connect-state tracking, a 10-second heartbeat, a reply
     * watchdog, bounded reconnect scheduling and typed send helpers for the room protocol.
     */
    public static final class KtvChatClient extends WebSocketClient {
        /**
         * Non-null while a delayed retry is pending, which keeps scheduleReconnect from posting a
         * second one.
         */
        private Runnable reconnectTask;
        /**
         * Retry slots used since the last successful open; capped at 3 and reset to 0 in onOpen.
         */
        private int retryCount = 0;
        /**
         * Set by connect() and cleared by the result callbacks. It is volatile because isClientConnected
         * reads it from other threads.
         */
        private volatile boolean connecting = false;
        /**
         * Millisecond wall-clock times. pingLatency is the gap from the last ping sent to the last
         * Ping or Pong received, and it is attached to error and close reports.
         */
        private long lastPingTime, lastPongTime, pingLatency;
        /**
         * Re-posts itself 10 seconds out after each ping, and stops once isReleased is true.
         */
        private Runnable pingTask = new Runnable() {
            @Override
            public void run() {
                if (isReleased()) {
                    return;
                }
                sendPing();
                schedulePing();
            }
        };

        private ScheduledExecutorService watchdogExecutor;
        public KtvChatClient(URI serverUri, Draft draft, Map<String, String> headers, int timeout) {
            super(serverUri, draft, headers, timeout);
            // Both start at construction, so the watchdog's first check measures from creation
            // rather than from 0.
            lastPingTime = lastPongTime = System.currentTimeMillis();

            watchdogExecutor = Executors.newSingleThreadScheduledExecutor();
            watchdogExecutor.scheduleAtFixedRate(new Runnable() {

                @Override
                public void run() {

                    if (watchdogExecutor == null || watchdogExecutor.isShutdown()) {
                        return;
                    }

                    Log.i(LOG_TAG, "mDaemonWatchExec ping pong: " + (System.currentTimeMillis() - lastPongTime));
                    // For example, with the last reply at t=0, the check at 20 s sees 20000 ms,
                    // which is not above the limit. The check at 25 s sees 25000 ms, reports the
                    // disconnect and shuts the executor down, so it fires only once.
                    if (System.currentTimeMillis() - lastPongTime > 20 * 1000) {
                        RoomSession.getInstance().onSocketDisconnected();
                        watchdogExecutor.shutdown();
                    }

                }
            }, 20, 5, TimeUnit.SECONDS);
        }

        /**
         * Call once per client: afterwards watchdogExecutor is null.
         */
        public void shutdownWatchdog() {
            watchdogExecutor.shutdown();
            watchdogExecutor = null;
        }

        public boolean isConnecting() {
            return connecting;
        }

        @Override
        public void connect() {
            Log.i(LOG_TAG, "WebSocketChatClient connect()");
            connecting = true;
            super.connect();
        }

        @Override
        public void onMessage(final String message) {
            Log.d(LOG_TAG, " onMessage() msg : " + message);
            BackgroundTasks.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(message)){
                        return;
                    }

                    try {
                        JSONObject object = new JSONObject(message);
                        // getString throws when type is missing, which lands in the catch block
                        // and is recorded to Crashlytics.
                        String messageType = object.getString("type");
                        if (TextUtils.isEmpty(messageType)) {
                            return;
                        }
                        // Ping is matched ignoring case but Pong exactly; both count as a server
                        // reply.
                        if ("Ping".equalsIgnoreCase(messageType)) {
                            lastPongTime = System.currentTimeMillis();
                            pingLatency = lastPongTime - lastPingTime;
                            return;
                        }
                        if ("Pong".equals(messageType)) {
                            lastPongTime = System.currentTimeMillis();
                            pingLatency = lastPongTime - lastPingTime;
                            return;
                        }
                        if ("OnSendMessage".equals(messageType)) {
                            KtvMessage ktvMessage = GSONUtil.fromJson(message, KtvMessage.class);

                            if (null == ktvMessage){
                                return;
                            }

                            KtvMessage.DataBean dataBean = ktvMessage.getData();

                            if (null == dataBean){
                                return;
                            }
                            KtvMessage.DataBean.ContentBean contentBean = dataBean.getContent();
                            if (null == contentBean){
                                return;
                            }
                            String data = contentBean.getData();
                            // When the content data is JSON, its fields fill the KtvChatInfo;
                            // otherwise an empty KtvChatInfo carries the raw text. Either way,
                            // type, sender, timestamp and the raw data are copied from the
                            // envelope.
                            if (GSONUtil.isJsonText(data)) {
                                KtvChatInfo ktvChatInfo = GSONUtil.fromJson(data, KtvChatInfo.class);
                                if (null == ktvChatInfo){
                                    return;
                                }

                                ktvChatInfo.setType(contentBean.getType());
                                ktvChatInfo.setFrom(dataBean.getFrom());
                                ktvChatInfo.setTimestamp(dataBean.getTimestamp());
                                ktvChatInfo.setData(data);
                                AppLog.debug(LOG_TAG, " onMessage() ktvChatInfo : " + ktvChatInfo);
                                RoomSession.getInstance().onChatMessage(ktvChatInfo);

                            } else {
                                KtvChatInfo ktvChatInfo = new KtvChatInfo();
                                ktvChatInfo.setType(contentBean.getType());
                                ktvChatInfo.setFrom(dataBean.getFrom());
                                ktvChatInfo.setTimestamp(dataBean.getTimestamp());
                                ktvChatInfo.setData(data);
                                AppLog.debug(LOG_TAG, " onMessage() ktvChatInfo : " + ktvChatInfo);
                                RoomSession.getInstance().onChatMessage(ktvChatInfo);
                            }
                            return;
                        }
                        // Any other type is parsed from the whole message as a room notice.
                        KtvNotice ktvNotice = GSONUtil.fromJson(message, KtvNotice.class);
                        if(ktvNotice != null ){
                            RoomSession.getInstance().onRoomNotice(ktvNotice);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.verbose(LOG_TAG, " onMessage() Exception : " + e);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
        }

        /**
         * Reaches the service through the static instance, so a callback arriving after the
         * service is destroyed changes nothing.
         */
        private void setServiceConnecting(boolean connecting) {
            KtvWebSocketService service = instance;
            if (service != null) {
                service.setConnecting(connecting);
            }
        }

        @Override
        public void onError(final Exception e) {
            Log.i(LOG_TAG, "WebSocketChatClient onError() Exception : " + e);
            if (closedByUser) {
                return;
            }

            WebSocketReport.report("KTV",
                    String.valueOf(pingLatency), "unknow",
                    "0", e.getMessage(), e);
            connecting = false;
            setServiceConnecting(false);
            boolean scheduled = scheduleReconnect();
            if (scheduled) {
                NetworkUtils.isAvailableAsync(new Utils.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean networkConnected) {
                        if (!networkConnected) {
                            RoomSession.getInstance().onSocketDisconnected();
                        }
                    }
                });
            } else {
                RoomSession.getInstance().onReconnectFailed();
            }
        }

        @Override
        public void onOpen(ServerHandshake handshakedata) {
            Log.i(LOG_TAG, "WebSocketChatClient onOpen()");
            // A client already released at this point is closed at once instead of being used.
            if (isReleased()) {
                close();
                return;
            }

            // Success clears the connecting flags, starts the ping chain and resets the retry
            // budget.
            connecting = false;
            setServiceConnecting(false);
            schedulePing();
            retryCount = 0;
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            AppLog.info(LOG_TAG, "WebSocketChatClient onClose() code : " + code
                    + "  reason : " + reason
                    + " remote : " + remote);
            if (closedByUser) {
                AppLog.info(LOG_TAG, "WebSocketChatClient onClose() isReleased. code : "
                        + code + "  reason : " + reason
                        + " remote : " + remote);
                return;
            }
            WebSocketReport.report("KTV",
                    String.valueOf(pingLatency), "close",
                    String.valueOf(code), reason, null);
            connecting = false;
            setServiceConnecting(false);
            if (code != 1000 && !scheduleReconnect()) {
                RoomSession.getInstance().onReconnectFailed();
            }
        }

        @Override
        public void close() {
            Log.i(LOG_TAG, "WebSocketChatClient close()");
            closedByUser = true;
            connecting = false;
            super.close();
        }

        /**
         * True after close(), and otherwise as isClosing() and isOpen() dictate. Every send helper
         * and onOpen check it first.
         */
        public boolean isReleased() {
            return closedByUser || isClosing() || !isOpen();
        }

        private boolean closedByUser = false;

        /**
         * Synchronized so concurrent callbacks cannot both claim the pending slot. The counter is
         * spent before the NetworkUtils.isConnected() check, so a refused attempt still uses a
         * slot. For example, failures at retryCount 0, 1 and 2 each use a slot, and a fourth
         * returns false.
         */
        private synchronized boolean scheduleReconnect() {
            if (null == reconnectTask && retryCount < 3) {
                retryCount++;

                if (NetworkUtils.isConnected()) {
                    reconnectTask = new Runnable() {
                        @Override
                        public void run() {
                            reconnectTask = null;
                            if (!closedByUser && !isConnecting() && !isOpen()) {
                                ToastUtil.showRes(R.string.web_socket_connect_retry);
                                reconnect();
                            }
                        }
                    };

                    // The retry task runs 2 seconds later on BackgroundTasks.
                    BackgroundTasks.postDelayed(reconnectTask, 2000);
                    return true;
                }
            }
            return false;
        }

        /**
         * Each call posts pingTask once, 10 seconds out.
         */
        private void schedulePing() {
            if (isReleased()) {
                return;
            }

            BackgroundTasks.postDelayed(pingTask, 10 * 1000);
        }

        /**
         * The payload timestamp is in seconds, while lastPingTime, which feeds pingLatency, is in
         * milliseconds.
         */
        public void sendPing() {
            if (isReleased()) {
                return;
            }

            WebSocketAuthorization webSocketAuthorization = new WebSocketAuthorization();
            webSocketAuthorization.setType("ping");
            WebSocketDataAuthorization gson = new WebSocketDataAuthorization();
            gson.setTimestamp(System.currentTimeMillis()/1000);
            webSocketAuthorization.setWebSocketDataAuthorization(gson);

            String json = GSONUtil.toJsonString(webSocketAuthorization);
            Log.i(LOG_TAG, "sendPing json : " + json);
            lastPingTime = System.currentTimeMillis();
            send(json);
        }

        public void sendJoinQueueMessage(long id, MusicData musicData){
            // Like the other send helpers, it returns without sending once released, and the
            // service's caller still returns as if the message was sent.
            if (isReleased()) {
                return;
            }

            KTVSendMessage sendMessageRequestGson = new KTVSendMessage();
            sendMessageRequestGson.setType("JoinQueue");

            KTVSendMessage.DataBean sendMessageRequestDataGson = new KTVSendMessage.DataBean();
            // The id goes into the time field of the data body.
            sendMessageRequestDataGson.setTime(id);
            sendMessageRequestDataGson.setMusicData(musicData);

            sendMessageRequestGson.setData(sendMessageRequestDataGson);

            String json = GSONUtil.toJsonString(sendMessageRequestGson);
            Log.i(LOG_TAG, "sendMessageJoinQueue json : " + json);
            send(json);
        }

        public void sendLeaveQueueMessage(){
            if (isReleased()) {
                return;
            }

            KTVSendMessage message = new KTVSendMessage();
            // The LeaveQueue message carries an empty data body.
            message.setType("LeaveQueue");
            KTVSendMessage.DataBean data = new KTVSendMessage.DataBean();
            message.setData(data);

            String json = GSONUtil.toJsonString(message);
            Log.i(LOG_TAG, "sendLeaveQueueMessage json : " + json);
            send(json);
        }

        public void sendChatMessage(String content){
            if (isReleased()) {
                return;
            }

            KTVSendMessage message = new KTVSendMessage();
            message.setType("SendMessage");

            KTVSendMessage.DataBean data = new KTVSendMessage.DataBean();
            // The chat text travels as the content field of the data body.
            data.setContent(content);
            message.setData(data);

            String json = GSONUtil.toJsonString(message);
            Log.i(LOG_TAG, "sendMessage json : " + json);
            send(json);
        }

        public void sendMoveQueueMessage(int uid,String position){
            if (isReleased()) {
                return;
            }

            KTVSendMessage message = new KTVSendMessage();
            message.setType("MoveQueue");
            KTVSendMessage.DataBean data = new KTVSendMessage.DataBean();
            // Both values are copied into the MoveQueue data body as given.
            data.setUid(uid);
            data.setPosition(position);
            message.setData(data);

            String json = GSONUtil.toJsonString(message);
            Log.i(LOG_TAG, "sendMoveQueueMessage json : " + json);
            send(json);
        }

    }
}
