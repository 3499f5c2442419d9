package com.fenvovan.ktv;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.fenvovan.AppConfig;
import com.fenvovan.AppPaths;
import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.ApiClient;
import com.fenvovan.api.MusicStorage;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.ktv.beans.gson.KtvGiftInfo;
import com.fenvovan.ktv.beans.gson.PluginInfo;
import com.fenvovan.ktv.beans.message.RedPacketGetMessage;
import com.fenvovan.ktv.buffer.KtvVoiceManager;
import com.fenvovan.ktv.fragments.KtvLiveFragment;
import com.fenvovan.ktv.live.LiveStatus;
import com.fenvovan.ktv.live.source.KtvLiveDataSource;
import com.fenvovan.ktv.live.source.KtvLiveDataSourceImpl;
import com.fenvovan.ktv.utils.KtvAnalyticsHelper;
import com.fenvovan.ktv.utils.UserDisplayUtils;
import com.fenvovan.model.SongInfo;
import com.fenvovan.model.UserInfo;
import com.fenvovan.model.gson.RedEnvelopesInfo;
import com.fenvovan.util.DownloadTask;
import com.fenvovan.util.ToastUtil;
import com.http.request.ApiRequest;
import com.http.request.HttpError;
import com.obtalin.audio.AudioMixer;
import com.utils.AppLog;
import com.utils.GsonHelper;
import com.utils.SoundEffectPool;
import com.utils.SoundPlayerHolder;

import app.codec.Base64Codec;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.obtalin.im.IMProtoControler;

/**
 * Presenter of the live KTV room. It joins the room through KtvQueueController (the kara::
 * commands over IMProto), turns the live callbacks of the data source into room state and view
 * updates, plays the room voice and sends the own one through KtvVoiceManager, and runs the
 * heart, gift and red-envelope queues of the screen. The activity creates it for the fragment;
 * the fragment starts it once its views exist, and the activity destroys it when the room closes.
 */
public class KtvLiveRoomPresenter implements KtvLiveDataSource.KtvLiveCallback, ApiClient.DataListener,
        AudioMixer.ProgressListener {
    static final String TAG = "KtvLivePresenter";

    final KtvLiveActivity activity;
    /** The room screen; the fragment. */
    KtvLiveView roomView;
    /** The same fragment, for what the view interface does not cover (lyric progress, dialogs). */
    KtvLiveFragment roomApi;
    private final KtvLiveDataSourceImpl dataSource;
    private KtvQueueController queueController;
    private KtvRoomManager roomManager;
    private KtvVoiceManager voiceManager;
    private KtvRoomInfo roomInfo;
    private int roomId;
    private String password;
    private boolean started;
    private boolean joined;
    private boolean singing;
    private long enterStartTime;

    final Handler handler = new KtvLiveHandler(this);

    // ---- hearts ----
    /** Own hearts since the last heartbeat; HeartbeatTask caps it at 3 and sends it. */
    int songChangeCount;
    /** A HeartbeatStepTask is pending, so quick taps count once. */
    boolean isStatScheduled;
    /** A HeartbeatTask is pending. */
    boolean isUserUpdateScheduled;
    /** The automatic praise for the current song was sent. */
    boolean isSongLoaded;
    /** A new song started and the first heart for it (SendLoveTask) is still to go out. */
    boolean isReady;
    long lastUpdateTime;
    long lastHeartSendTime;
    final Random random = new Random();
    String[] heartTaskTexts;
    /** The current singer, null while nobody sings. */
    UserInfo currentUser;
    /** Hearts the current song got. */
    private int heartsReceived;
    /** Senders of received hearts, shown two at a time by MessageQueueTask. */
    final List<Integer> pendingUids = Collections.synchronizedList(new ArrayList<Integer>());
    final Runnable heartRunnable = new MessageQueueTask(this);
    private final Runnable heartStepTask = new HeartbeatStepTask(this);
    private final Runnable heartbeatTask = new HeartbeatTask(this);
    private final Runnable sendLoveTask = new SendLoveTask(this);

    // ---- lyric of the current song ----
    String lyricUrl;
    File lyricFile;

    // ---- gift banner ----
    final long updateIntervalMs = 5000;
    long lastShowTime;
    int giftSenderUid;
    String giftIconUrl;
    int giftCount;
    private final Runnable giftTimeoutTask = new RoomTimeoutTask(this);

    // ---- red envelopes ----
    private final List<RedEnvelopesInfo> redEnvelopeQueue = new LinkedList<>();
    /** The packet data of each queued envelope, sent back when it is opened. */
    private final Map<RedEnvelopesInfo, String> redEnvelopeData = new HashMap<>();
    /** A countdown thread (RedEnvelopeCountdown*Task) runs while this is true. */
    volatile boolean st;
    /** An envelope is on screen; the countdown threads wait while it is. */
    volatile boolean isOpeningRoomPacket;
    /** Seconds the countdown threads wait before the next envelope. */
    final int retryCount = 2;
    boolean isRedEnvelopeTaskScheduled;
    long redEnvelopeTimerStart;
    boolean isRoomClosed;
    SoundEffectPool soundEffectPlayer;
    int redEnvelopeSoundId;

    public KtvLiveRoomPresenter(KtvLiveActivity activity, KtvLiveFragment fragment, KtvLiveDataSourceImpl dataSource) {
        this.activity = activity;
        this.roomView = fragment;
        this.roomApi = fragment;
        this.dataSource = dataSource;
        Intent intent = activity.getIntent();
        roomInfo = intent.getParcelableExtra("info");
        roomId = intent.getIntExtra("RoomId", roomInfo != null ? roomInfo.getId() : 0);
        heartTaskTexts = new String[]{activity.getString(R.string.good_singer),
                activity.getString(R.string.praise)};
    }

    final void logDebug(String msg) {
        AppLog.error(TAG, msg);
    }

    public int getRoomId() {
        return roomId;
    }

    public KtvRoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * Registers for the room events, loads the room info and connects to (or directly joins) the
     * room. Runs once.
     */
    public void start() {
        if (started || isRoomClosed) {
            return;
        }
        started = true;
        enterStartTime = System.currentTimeMillis();
        EventBus.getDefault().register(this);
        ApiClient.getInstance().registerListener(this, new ApiRequest("room._getRoom"));
        dataSource.setCallback(this);
        queueController = KtvQueueController.getInstance(handler);
        queueController.setListener(dataSource);
        roomManager = KtvRoomManager.getInstance();
        roomManager.reset();
        soundEffectPlayer = new SoundEffectPool();
        try {
            redEnvelopeSoundId = soundEffectPlayer.loadSound(activity.getAssets().openFd("red_envelope.mp3"));
        } catch (Exception e) {
            // no sound file: envelopes arrive silently
            redEnvelopeSoundId = 0;
        }
        if (roomInfo != null) {
            roomView.showRoomInfo(roomInfo);
        }
        ApiClient.getInstance().getRoom(roomId);
        roomApi.showLoadingDialog();
        if (queueController.isConnected()) {
            joinRoom();
        } else {
            queueController.connect();
        }
    }

    private void joinRoom() {
        logDebug("joinRoom " + roomId);
        if (TextUtils.isEmpty(password)) {
            queueController.joinRoom(roomId);
        } else {
            queueController.joinRoom(roomId, password);
        }
    }

    /**
     * Joins again with the password the user typed.
     */
    public void submitPassword(String pwd) {
        password = pwd;
        if (queueController != null) {
            joinRoom();
        }
    }

    /**
     * Stops everything this presenter runs. Leaving the room is the activity's part.
     */
    public void destroy() {
        isRoomClosed = true;
        st = false;
        handler.removeCallbacksAndMessages(null);
        if (started) {
            EventBus.getDefault().unregister(this);
            ApiClient.getInstance().unregisterListener(this);
            dataSource.clearCallback();
            ApiClient.getInstance().unregisterListener(dataSource);
        }
        if (queueController != null && singing) {
            queueController.leaveQueue();
        }
        if (voiceManager != null) {
            voiceManager.setListener(null);
            voiceManager.powerOff(null);
            voiceManager.release();
            voiceManager = null;
        }
        if (soundEffectPlayer != null) {
            soundEffectPlayer.release();
            soundEffectPlayer = null;
        }
        if (roomManager != null) {
            roomManager.setMessageListener(null);
        }
    }

    /**
     * Leaves the room at once, for the cases where the room cannot be stayed in.
     */
    public void exitRoom() {
        // after destroy the activity has left the room already
        if (queueController != null && !isRoomClosed) {
            queueController.leaveRoom();
        }
        roomView.onExitRoom();
    }

    public void giveUpPresenter() {
        if (queueController != null) {
            queueController.giveUpPresenter();
        }
    }

    /**
     * The own song starts: the microphone and the accompaniment are mixed and streamed to the
     * room (SoundHandler sends through KtvQueueController.sendVoice).
     */
    public void startSong() {
        SongInfo song = roomManager == null ? null : roomManager.pollSong();
        if (song == null || voiceManager == null) {
            logDebug("startSong: no song");
            return;
        }
        // a song picked in the room is a file of this phone already (the a cappella track)
        String musicPath = song.music != null && new File(song.music).isFile() ? song.music
                : MusicStorage.getDefaultInstance().getLocalPath(song.music);
        String originalPath = TextUtils.isEmpty(song.original) ? null
                : MusicStorage.getDefaultInstance().getLocalPath(song.original);
        singing = true;
        roomManager.startSongOngoing();
        voiceManager.powerOn(musicPath, originalPath, song.id, song.chorus ? 1 : 0);
        KtvAnalyticsHelper.getInstance().recordOnMic();
    }

    private void stopSong() {
        if (!singing) {
            return;
        }
        singing = false;
        roomManager.stopSongOngoing();
        roomManager.setSingEnded();
        if (voiceManager != null) {
            voiceManager.powerOff(null);
        }
    }

    /**
     * Mutes or unmutes the room sound.
     */
    public void setPlaying(boolean playing) {
        if (voiceManager != null) {
            voiceManager.setMute(!playing);
        }
    }

    /**
     * Moves the lyric against the sound by deltaMs.
     */
    public void seekTo(int deltaMs) {
        roomApi.moveLyric(deltaMs);
    }

    public void hideBottomBar() {
        roomView.hideBottomBar();
    }

    /**
     * A heart for the current singer: shown at once (debounced), counted, and sent with the next
     * heartbeat; the first one of a song also goes out as a single heart.
     */
    public void sendHeart() {
        if (currentUser == null || currentUser.getUid() == AppConfig.getInstance().tokenInfo.uid) {
            return;
        }
        if (!isStatScheduled) {
            isStatScheduled = true;
            handler.postDelayed(heartStepTask, 200);
        }
        if (!isUserUpdateScheduled) {
            isUserUpdateScheduled = true;
            handler.postDelayed(heartbeatTask, 3000);
        }
        if (isReady) {
            handler.post(sendLoveTask);
        }
    }

    /**
     * Sends a chat line to the room and shows it at once (the room does not echo own lines).
     */
    public void sendChat(String text) {
        if (queueController == null || TextUtils.isEmpty(text)) {
            return;
        }
        UserInfo me = UserInfoManager.getInstance().getMyInfo();
        int uid = AppConfig.getInstance().tokenInfo.uid;
        try {
            JSONObject msg = new JSONObject();
            msg.put("uid", uid);
            msg.put("name", me == null ? String.valueOf(uid) : me.getNickname());
            msg.put("text", text);
            UserDisplayUtils.putTileIcons(msg, uid);
            long now = System.currentTimeMillis();
            queueController.sendMessage(IMProtoControler.TYPE_KTV_DEFAULT, now, msg.toString());
            roomManager.addChatMessage(true, uid, msg.toString(), now);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ---- lyric ----

    private void loadLyric(String url, String songName) {
        lyricUrl = url;
        lyricFile = null;
        if (TextUtils.isEmpty(url)) {
            roomView.hideBottomBar();
            return;
        }
        lyricFile = new File(AppPaths.getTempDir(), "ktv_" + url.hashCode() + ".lrc");
        if (lyricFile.exists() && lyricFile.length() > 0) {
            startSongFile(lyricFile, songName);
            return;
        }
        new DownloadTask("ktv_lyric", url, lyricFile.getPath(), new KtvLiveDownloadListener(this)).start();
    }

    /**
     * The lyric of the current song is on disk.
     */
    final void startSongFile(File file, String songName) {
        SongInfo info = new SongInfo();
        info.name = songName;
        roomView.onSongDownloaded(file, false, info);
    }

    // ---- red envelopes ----

    final int getRedEnvelopeQueueSize() {
        synchronized (redEnvelopeQueue) {
            return redEnvelopeQueue.size();
        }
    }

    /**
     * Queues an envelope; with nothing on screen or counting down, a countdown thread starts
     * (with the arrival sound when notify is set).
     */
    final void addRedEnvelope(RedEnvelopesInfo egg, boolean notify) {
        synchronized (redEnvelopeQueue) {
            redEnvelopeQueue.add(egg);
        }
        scheduleRedEnvelope(notify);
    }

    private void scheduleRedEnvelope(boolean notify) {
        if (st || isOpeningRoomPacket || isRedEnvelopeTaskScheduled || getRedEnvelopeQueueSize() == 0) {
            return;
        }
        st = true;
        new Thread(notify ? new RedEnvelopeCountdownTrueTask(this) : new RedEnvelopeCountdownFalseTask(this)).start();
    }

    /**
     * A countdown thread finished waiting: the on-screen 3-2-1 of the next envelope starts.
     */
    final void handleRedEnvelopeQueue(boolean firstTask) {
        logDebug("handleRedEnvelopeQueue " + firstTask);
        if (isRoomClosed || getRedEnvelopeQueueSize() == 0) {
            return;
        }
        isRedEnvelopeTaskScheduled = true;
        redEnvelopeTimerStart = System.currentTimeMillis();
        handler.sendEmptyMessage(3);
    }

    final void onRedEnvelopeTick(int countdown) {
        roomView.updateCountdown(countdown, 3);
    }

    /**
     * The countdown ended: the first queued envelope is shown for opening.
     */
    final void showRedEnvelope() {
        RedEnvelopesInfo egg;
        synchronized (redEnvelopeQueue) {
            egg = redEnvelopeQueue.isEmpty() ? null : redEnvelopeQueue.remove(0);
        }
        if (egg == null) {
            return;
        }
        isOpeningRoomPacket = true;
        roomView.showRedEnvelopeCount(0, egg);
        roomView.showStatusToast(getRedEnvelopeQueueSize());
    }

    /**
     * Opens the envelope: its packet data goes back to the room as an open message (type 29); the
     * result comes back as a room message.
     */
    public void openRedEnvelope(RedEnvelopesInfo egg) {
        String data = redEnvelopeData.remove(egg);
        if (queueController == null || data == null) {
            return;
        }
        try {
            JSONObject open = new JSONObject();
            open.put("uid", AppConfig.getInstance().tokenInfo.uid);
            UserInfo me = UserInfoManager.getInstance().getMyInfo();
            open.put("name", me == null ? "" : me.getNickname());
            open.put("packetInfo", new JSONObject(data));
            queueController.sendMessage(IMProtoControler.TYPE_KTV_OPEN_RED_ENVELOPES, System.currentTimeMillis(), Base64Codec.encode(open.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The envelope on screen was closed; the next one follows after a short wait.
     */
    public void onRedEnvelopeClosed(RedEnvelopesInfo egg) {
        redEnvelopeData.remove(egg);
        isOpeningRoomPacket = false;
        scheduleRedEnvelope(false);
    }

    // ---- events ----

    public void onEventMainThread(EventMessage2 event) {
        switch (event.type) {
            case 2086: {
                // join result "state,resId": 0 joined, 1 failed, 2 wrong password
                String[] parts = String.valueOf(event.data).split(",");
                if (parts.length < 2) {
                    break;
                }
                int state = Integer.parseInt(parts[0]);
                int resId = Integer.parseInt(parts[1]);
                onJoinResult(state, resId);
                break;
            }
            case 2084:
                // the own turn starts
                roomApi.onMyTurn();
                break;
            case 2085:
                // the singer's voice arrives
                roomView.setLoadingVisible(false);
                break;
        }
    }

    private void onJoinResult(int state, int resId) {
        roomApi.dismissLoadingDialog();
        if (state == 0) {
            if (joined) {
                return;
            }
            joined = true;
            KtvAnalyticsHelper.getInstance().recordEnterRoom(true);
            KtvAnalyticsHelper.getInstance().recordEnterRoomDuration(System.currentTimeMillis() - enterStartTime);
            if (voiceManager != null) {
                voiceManager.setListener(null);
                voiceManager.powerOff(null);
                voiceManager.release();
            }
            voiceManager = new KtvVoiceManager();
            voiceManager.setListener(this);
            voiceManager.resume();
            roomView.onEnterRoom();
            if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getDescription())) {
                roomView.showNotice(0, roomInfo.getDescription());
            }
        } else if (state == 2) {
            roomApi.showPasswordDialog(!TextUtils.isEmpty(password));
        } else {
            KtvAnalyticsHelper.getInstance().recordEnterRoom(false);
            ToastUtil.showLong(resId);
            roomView.onExitRoom();
        }
    }

    // ---- room info (room._getRoom) ----

    @Override
    public void onData(String requestId, Object data) {
        Map<String, String> params = ApiClient.getInstance().parseParams(requestId);
        if (params == null || !"room._getRoom".equals(params.get("cmd"))
                || !String.valueOf(roomId).equals(params.get("id")) || !(data instanceof JSONObject)) {
            return;
        }
        JSONObject json = ((JSONObject) data).optJSONObject("data");
        if (json == null) {
            return;
        }
        roomInfo = new KtvRoomInfo(json);
        if (roomManager != null) {
            // the privilege checks look the room up in the manager's list
            List<KtvRoomInfo> rooms = new ArrayList<>();
            rooms.add(roomInfo);
            roomManager.setRoomList(rooms);
        }
        roomView.showRoomInfo(roomInfo);
    }

    @Override
    public void onError(String requestId, HttpError error) {
        logDebug("request failed: " + requestId);
    }

    // ---- sound progress (from KtvVoiceManager, any thread) ----

    @Override
    public void onProgress(int progress, int total) {
        // "volume,currentTime,duration,tagId,status" as KtvLiveHandler reads it
        String state = "100," + progress + "," + total + ",0," + (singing ? 1 : 0);
        handler.obtainMessage(1, state).sendToTarget();
    }

    // ---- live callbacks ----

    @Override
    public void onAdminAdded(int uid) {
        if (roomInfo != null) {
            roomInfo.addAdmin(uid);
        }
    }

    @Override
    public void onAdminRemoved(int uid) {
        if (roomInfo != null) {
            roomInfo.removeAdmin(uid);
        }
    }

    @Override
    public void onConnectionState(int state) {
        logDebug("onConnectionState " + state);
        switch (state) {
            case 1:
                // connected
                if (!joined) {
                    joinRoom();
                }
                break;
            case 2:
                // connecting
                roomApi.showLoadingDialog();
                break;
            case 3:
                // the room connection ended
                joined = false;
                stopSong();
                roomApi.dismissLoadingDialog();
                KtvAnalyticsHelper.getInstance().recordRoomDisconnected();
                if (!isRoomClosed) {
                    ToastUtil.showShort(R.string.ktv_connect_failed);
                }
                break;
            case 4:
                // connecting timed out: stay, or leave the room
                roomApi.dismissLoadingDialog();
                roomApi.showConnectionLost();
                break;
        }
    }

    /**
     * OnPresenterUp: uid becomes presenter.
     */
    @Override
    public void onKicked(int uid) {
        showPresenter(uid);
    }

    /**
     * OnPresenterInfo: the room's presenter, 0 for none.
     */
    @Override
    public void onLiveStopped(int uid) {
        showPresenter(uid);
    }

    /**
     * OnPresenterDown.
     */
    @Override
    public void onUserBanned(int uid) {
        if (voiceManager != null && UserInfoManager.getInstance().isMyUid(uid)) {
            voiceManager.stopTalking();
        }
        showPresenter(0);
    }

    private void showPresenter(int uid) {
        if (voiceManager != null) {
            voiceManager.setPresenterUid(uid);
            if (UserInfoManager.getInstance().isMyUid(uid)) {
                voiceManager.startTalking();
            }
        }
        roomApi.showPresenter(uid);
    }

    /**
     * The current song: uid sings songData (JSON with id, name, lyric, isChorus) for leftTime
     * seconds; uid 0 means the turn is over.
     */
    @Override
    public void onMessageReceived(long singer, int roundTime, int leftTime, String value) {
        int singerUid = (int) singer;
        if (singerUid <= 0) {
            currentUser = null;
            isReady = false;
            roomApi.showSinger(0, null, 0);
            return;
        }
        UserInfo user = UserInfoManager.getInstance().getUserInfo(singerUid);
        if (user == null) {
            user = new UserInfo();
            user.setUid(singerUid);
        }
        currentUser = user;
        isSongLoaded = false;
        songChangeCount = 0;
        heartsReceived = 0;
        isReady = true;
        String name = null;
        String lyric = null;
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONObject song = new JSONObject(value);
                name = song.optString("name");
                lyric = song.optString("lyric");
            } catch (JSONException e) {
                name = value;
            }
        }
        roomApi.showSinger(singerUid, name, leftTime);
        loadLyric(lyric, name);
    }

    @Override
    public void onMicStateChanged(int type, boolean opened, LiveStatus status) {
        String message = status.message;
        switch (type) {
            case IMProtoControler.TYPE_GIFT:
                onGift(message);
                break;
            case IMProtoControler.TYPE_HEART:
                onHeart(status.count, message);
                break;
            case IMProtoControler.TYPE_SYS_MSG:
                if (!TextUtils.isEmpty(message)) {
                    roomManager.addSystemMessage(message);
                }
                break;
            case IMProtoControler.TYPE_KTV_SEND_RED_ENVELOPES:
                onRedEnvelopeSent(message);
                break;
            case IMProtoControler.TYPE_KTV_OPEN_RED_ENVELOPES:
                onRedEnvelopeOpened(message, status.timestamp);
                break;
            case IMProtoControler.TYPE_KTV_ANNOUNCEMENT_UPDATE:
                onRoomEdited(message);
                break;
            case IMProtoControler.TYPE_KTV_PLUGIN_START:
            case IMProtoControler.TYPE_KTV_PLUGIN_STOP:
                onPlugins(type == IMProtoControler.TYPE_KTV_PLUGIN_START, message);
                break;
            case IMProtoControler.TYPE_KTV_NEW_HEART:
                onNewHearts(message);
                break;
        }
    }

    /**
     * Type 30: a manager saved the room ({roomInfo, sender}); its new notice is shown.
     */
    private void onRoomEdited(String message) {
        try {
            JSONObject room = new JSONObject(message).optJSONObject("roomInfo");
            if (room == null) {
                return;
            }
            String notice = new KtvRoomInfo(room).getDescription();
            if (roomInfo != null) {
                roomInfo.setDescription(notice);
            }
            roomView.showNotice(0, notice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onGift(String message) {
        KtvGiftInfo gift = GsonHelper.fromJson(message, KtvGiftInfo.class);
        if (gift == null) {
            return;
        }
        roomView.showGift(gift);
        lastShowTime = System.currentTimeMillis();
        giftSenderUid = gift.uid;
        giftIconUrl = gift.icon;
        giftCount = gift.count;
        roomView.updateLiveState(true, gift.isBig == 1, giftSenderUid, gift.name, giftIconUrl, giftCount);
        handler.removeCallbacks(giftTimeoutTask);
        handler.postDelayed(giftTimeoutTask, updateIntervalMs);
    }

    /**
     * An empty type-22 message is a single heart from uid; a JSON one is a praise line.
     */
    private void onHeart(int uid, String message) {
        if (TextUtils.isEmpty(message)) {
            queueHearts(uid, 1);
            return;
        }
        try {
            JSONObject praise = new JSONObject(message);
            String sender = praise.optString("senderName");
            String recipient = praise.optString("recipientName");
            int index = praise.optInt("praiseType");
            String text = heartTaskTexts[Math.max(0, Math.min(index, heartTaskTexts.length - 1))];
            roomView.showUserAction(sender, TextUtils.isEmpty(recipient) ? text : recipient + " " + text);
            queueHearts(praise.optInt("senderUid"), 1);
        } catch (JSONException e) {
            queueHearts(uid, 1);
        }
    }

    private void onNewHearts(String message) {
        try {
            JSONObject json = new JSONObject(message);
            queueHearts(json.optInt("uid"), json.optInt("heartCount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void queueHearts(int uid, int count) {
        heartsReceived += count;
        for (int i = 0; i < count; i++) {
            pendingUids.add(uid);
        }
        // at most one run every 200 ms
        if (System.currentTimeMillis() - lastHeartSendTime > 200) {
            handler.removeCallbacks(heartRunnable);
            handler.post(heartRunnable);
        } else {
            handler.removeCallbacks(heartRunnable);
            handler.postDelayed(heartRunnable, 200);
        }
    }

    /**
     * Type 28 carries Base64 of {"sender":{uid,name},"data":{packet}}.
     */
    private void onRedEnvelopeSent(String message) {
        try {
            JSONObject json = new JSONObject(decodeRoomJson(message));
            JSONObject sender = json.optJSONObject("sender");
            JSONObject data = json.optJSONObject("data");
            if (sender == null || data == null) {
                return;
            }
            RedEnvelopesInfo egg = new RedEnvelopesInfo();
            egg.uid = sender.optInt("uid");
            egg.username = sender.optString("name");
            egg.type = data.optInt("type", 1);
            egg.mess = data.optString("mess");
            redEnvelopeData.put(egg, data.toString());
            roomManager.addNotificationMessage(egg.type, data.optInt("qty"), egg.uid, egg.username);
            handler.obtainMessage(4, egg).sendToTarget();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 29: someone opened an envelope; who got what shows above the chat, the finished
     * packet's record goes to the chat, and an own result closes the envelope on screen.
     */
    private void onRedEnvelopeOpened(String message, long timestamp) {
        try {
            JSONObject json = new JSONObject(decodeRoomJson(message));
            RedPacketGetMessage record = RedPacketGetMessage.parse(json);
            if (record != null) {
                // who got how much from whose envelope
                roomView.showRoomStatus(record);
            }
            roomManager.addJsonMessage(json, timestamp);
            if (json.optInt("uid") == AppConfig.getInstance().tokenInfo.uid) {
                roomView.showRedEnvelopeCount(1, null);
                // the card is gone, so the next queued envelope may follow
                isOpeningRoomPacket = false;
                scheduleRedEnvelope(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String decodeRoomJson(String message) {
        if (message == null) {
            return "{}";
        }
        String text = message.trim();
        return text.startsWith("{") ? text : Base64Codec.decode(text);
    }

    private void onPlugins(boolean start, String message) {
        ArrayList<PluginInfo> plugins = new ArrayList<>();
        if (start && !TextUtils.isEmpty(message)) {
            try {
                JSONArray array = message.trim().startsWith("[") ? new JSONArray(message)
                        : new JSONArray().put(new JSONObject(message));
                for (int i = 0; i < array.length(); i++) {
                    PluginInfo plugin = GsonHelper.fromJson(array.optJSONObject(i).toString(), PluginInfo.class);
                    if (plugin != null) {
                        plugins.add(plugin);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        roomView.showPlugins(plugins);
    }

    /**
     * Type 26: someone played a sound to the singer ({sender, receiver, soundID}).
     */
    @Override
    public void onNoticeReceived(String notice) {
        try {
            JSONObject json = new JSONObject(notice);
            JSONObject sender = json.optJSONObject("sender");
            JSONObject receiver = json.optJSONObject("receiver");
            int soundId = json.optInt("soundID");
            if (sender != null && receiver != null) {
                roomView.showUserAction(sender.optString("name"), receiver.optString("name"));
            }
            if (soundId > 0) {
                SoundPlayerHolder.getSoundPlayer(ActivityStackManager.getInstance().getTopActivity())
                        .play("sound_" + soundId + ".mp3");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * kind 1: room users (action 0 all of them, 1 one joined, -1 one left); kind 2: the singing
     * queue.
     */
    @Override
    public void onPeopleChanged(int kind, int action, Integer... uids) {
        if (roomManager == null) {
            return;
        }
        if (kind == 1) {
            roomManager.updateQueueUids(action, uids);
            if (action == 1 && !UserInfoManager.getInstance().isMyUid(uids[0])) {
                roomManager.addUserMessage(uids[0]);
            }
            roomManager.updateRoomUserCount(roomId, 0);
            roomView.setSeatStates();
        } else if (kind == 2) {
            if (action == -1) {
                roomManager.updateMicUserId(-1, uids);
            }
            EventBus.getDefault().post(new EventMessage3(2103, null));
            roomView.setMicStates();
        }
    }

    @Override
    public void onRoomClosed(int code) {
        // OnKickPresenterResult
        logDebug("kick presenter result " + code);
    }

    @Override
    public void onRoomListLoaded(List<KtvRoomInfo> rooms) {
        if (roomManager != null) {
            // the current room stays in the list for the privilege checks
            List<KtvRoomInfo> list = new ArrayList<>(rooms);
            roomManager.setRoomList(list);
            if (roomInfo != null && roomManager.findRoomById(roomId) == null) {
                list.add(roomInfo);
            }
        }
        roomView.showRoomList(rooms);
    }

    /**
     * Another singer's turn starts: the room waits for the voice.
     */
    @Override
    public void onSeatChanged(int uid) {
        roomView.setLoadingVisible(true);
    }

    @Override
    public void onSeatLost(int code) {
        // OnInvitePresenterResult
        logDebug("invite presenter result " + code);
    }

    /**
     * The own join-queue request: 1 queued, 2 failed.
     */
    @Override
    public void onSingerChanged(int result, long uid) {
        if (result == 1) {
            KtvAnalyticsHelper.getInstance().recordOrderSuccess();
        }
        roomView.setMicStates();
    }

    @Override
    public void onSingerLeft(int code) {
        // OnGiveUpPresenterResult
        logDebug("give up presenter result " + code);
    }

    @Override
    public void onStatusChanged(int uid, int seconds) {
        roomView.setMicStates();
    }

    /**
     * The turn of uid is over (song songId); own turns stop the microphone.
     */
    @Override
    public void onTimeUpdated(int songId, long uid, boolean self) {
        if (self) {
            stopSong();
            roomView.showScore(heartsReceived);
        }
        roomApi.showSinger(0, null, 0);
        roomView.setLoadingVisible(false);
    }

    /**
     * Results of leaving (0) or skipping (1) the own queue place.
     */
    @Override
    public void onVolumeChanged(int kind, int code) {
        if (code == 0 && singing) {
            stopSong();
        }
        EventBus.getDefault().post(new EventMessage3(2103, null));
        roomView.setMicStates();
    }
}
