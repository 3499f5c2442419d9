/*
 * Runs the client side of a KTV room over the IM protocol. Outgoing actions become kara::
 * commands: connecting, joining or leaving a room or queue, presenter control, adding time, chat
 * and voice frames. Each is built with IMProtoControler.CommandBuilder and passed to
 * IMProto.process. Replies come back through handleIMMessage, which matches the command name and
 * updates this controller's fields, KtvRoomManager and the optional KtvLiveDataSource listener. A
 * single instance, created once with a Handler, holds the shared state: connection state,
 * requested and current room, the turn being sung and the user's own queue number, voice sequence
 * counters and pending add-time seconds. Chat-channel statuses are routed separately through
 * dispatchEvent.
 */
package com.fenvovan.ktv;

import android.content.Context;
import android.os.Handler;
import android.util.SparseBooleanArray;

import app.codec.Base64Codec;

import com.obtalin.im.IMProto;
import com.obtalin.im.IMProtoControler;
import com.obtalin.im.IMProtoControler.InvokeParser.ArgPair;
import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.ktv.beans.KtvRoundInfo;
import com.fenvovan.ktv.live.LiveStatus;
import com.fenvovan.ktv.live.source.KtvLiveDataSource;
import com.fenvovan.ktv.utils.KtvAnalyticsHelper;
import com.fenvovan.im.utils.ChatMessageManager;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.EventPoster;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton; the constructor is private, so getInstance is the only way to obtain it.
 */
public class KtvQueueController {

    /**
     * May be null; every call site checks it first, so callbacks that arrive without a listener
     * still update fields and KtvRoomManager but reach no UI.
     */
    KtvLiveDataSource listener;

    private Handler handler;

    /**
     * Posted by startTimeout after taskTimeoutSeconds and removed by cancelTimeout, which
     * onConnected and onDisconnect both call.
     */
    private Runnable taskTimeoutRunnable;

    /**
     * Keys into taskStartTimes. recordTask, hasRunningTask and removeTask use them so a repeated
     * join, jump or leave request is dropped while the previous one is still awaiting its reply.
     */
    private final String JoinQueueTaskName = "JoinQueue";
    private final String JumpQueueTaskName = "JumpQueue";
    private final String LeaveQueueTaskName = "LeaveQueue";

    /**
     * 0 after reset, 1 after connect, 2 on kara::onConnected, 3 on kara::onDisconnect.
     */
    int connectState;
    /**
     * Room id from the latest joinRoom call; it is copied into currentRoomId only when
     * onJoinRoomRes reports result 0.
     */
    int requestedRoomId;
    /**
     * Set to true by startTimeout and to false by cancelTimeout.
     */
    boolean timeoutRunning;

    /**
     * Incremented on every onJoinRoomRes, whatever the result, and zeroed on onLeaveRoomRes.
     */
    private int joinRoomCount;

    /**
     * Number assigned by a successful OnJoinQueueRes. It is sent with leaveQueue and stamped on
     * every outgoing voice frame.
     */
    private int myQueueNumber;
    /**
     * Turn being sung, taken from onCurrentQueueData or onTurnStart. Voice packets, freeze and
     * melt results and add-time notices are acted on only when they carry this number.
     */
    private int currentQueueNumber;
    private String currentSongData;

    /**
     * Latest counters reported by onRttInfo; the last* copies are snapshots taken by
     * recordSendCounts.
     */
    private int localSended;
    private int lastLocalSended;
    private int remoteSended;
    private int lastRemoteSended;

    /**
     * sendCount numbers this user's outgoing frames starting at 1 each own turn. receivedCount
     * holds the last sequence number seen from the current singer, and lostCount sums the gaps
     * between consecutive numbers.
     */
    private int sendCount;
    private int receivedCount;
    private int lostCount;
    private int startCount;

    /**
     * True only between onTurnStart for this user's own turn and the next recordSendCounts(false).
     * It decides whether onRttInfo statistics are broadcast or shown locally.
     */
    private boolean sending;
    /**
     * Maps a task name to the wall-clock millisecond time it was recorded.
     */
    private Map<String, Long> taskStartTimes;

    /**
     * Starts true, becomes false after a successful room join, and is true again after connect or
     * onLeaveRoomRes.
     */
    private boolean idle = true;
    /**
     * Set by leaveRoom and cleared by both joinRoom overloads, so onPipeClose warns only when the
     * pipe closes without a requested leave.
     */
    private boolean leftRoom;
    /**
     * Set by meltQueue and freezeQueue and cleared on join and leave room replies. Success toasts
     * for freeze and melt appear only while it is true.
     */
    private boolean micOpPending;

    /**
     * Holds 20000 milliseconds despite its name. postDelayed uses it as is, while hasRunningTask
     * divides it by 1000 to compare whole seconds (20).
     */
    private long taskTimeoutSeconds = 20 * 1000L;


    /**
     * Seconds requested by the last addTime. It is zeroed after sendAddTimeReport, on an onAddTime
     * failure, and on every onJoinRoomRes.
     */
    private int addTimeSeconds;
    /**
     * Reused for every outgoing frame; sendVoiceNow only overwrites its count key, so the
     * serialized extra always carries the latest sendCount.
     */
    private JSONObject voiceExtra = new JSONObject();

    private static KtvQueueController instance;
    /**
     * Cleared and set true for requestedRoomId on a successful join or on onConnected; set false
     * on onDisconnect and onLeaveRoomRes.
     */
    private SparseBooleanArray roomConnectionStates = new SparseBooleanArray();

    /**
     * Posted 5 seconds after a successful join, after any earlier copy is removed; endTurn also
     * removes it while the IM link is connected.
     */
    private Runnable joinCheckRunnable = new JoinRoomRunnable(this);

    /**
     * Set true by kara::onConnected and false by kara::onDisconnect or reset.
     */
    private boolean connected;
    /**
     * 0 whenever no room is joined: leaveRoom and every failed join reset it.
     */
    private int currentRoomId;

    public int getConnectState() {
        return connectState;
    }

    public boolean isIdle() {
        return idle;
    }

    public String getCurrentSongData() {
        return currentSongData;
    }

    public void setListener(KtvLiveDataSource listener) {
        this.listener = listener;
    }

    public boolean isConnected() {
        return connected;
    }

    public int getCurrentRoomId() {
        return currentRoomId;
    }

    /**
     * Creation happens under the class lock. The handler is used only by the first call; later
     * calls ignore their argument and return the existing instance.
     */
    public static KtvQueueController getInstance(Handler handler){
        synchronized(KtvQueueController.class) {
            if (instance == null) {
                instance = new KtvQueueController(handler);
            }
        }
        return instance;
    }

    /**
     * Returns null until getInstance has run once.
     */
    public static KtvQueueController peekInstance(){
        return instance;
    }

    private KtvQueueController(Handler handler){
        this.handler = handler;
        taskStartTimes = new HashMap<String, Long>();
        taskTimeoutRunnable = new StateTransitionTask(this);
    }

    // 记录加入麦序的次数
    private void reportRoomTypeStat(final int roomId) {
        // Counts a queue join by room level: levels 1, 2 and 3 each track their own label under
        // one category, and any other level records nothing.
        switch (KtvRoomInfo.getRoomLevel(roomId)) {
            case 1:
                NewUserStats.trackEventWithLabel("包房相关统计", "公共房排麦次数");
                break;
            case 2:
                NewUserStats.trackEventWithLabel("包房相关统计", "家族房排麦次数");
                break;
            case 3:
                NewUserStats.trackEventWithLabel("包房相关统计", "私人房排麦次数");
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the handler thread when sendVoice posts it. The incremented sendCount goes into the
     * extra JSON as count, which receivers compare with their receivedCount to count lost frames.
     */
    final void sendVoiceNow(int type, byte[] data, int len) {
        ++sendCount;
        try {
            voiceExtra.put("count", sendCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IMProto.sendKtvVoice(type, myQueueNumber, voiceExtra.toString(), data, len);
    }

    /**
     * Has an effect only when isShowKtvStatus is on: it raises the unread count by turnNum and
     * stores turnNum as the last KTV room, which endTurn later checks before undoing the increase.
     */
    void syncTurnNumber(int turnNum) {
        AppSettings settings = AppSettings.getInstance();
        if (settings.isShowKtvStatus()) {
            ChatMessageManager.peekInstance().increaseUnreadCount(turnNum);
            settings.setKtvLastRoom(turnNum);
        }
    }

    /**
     * Does nothing while the IM link is down, leaving joinCheckRunnable pending and the stored
     * last room unchanged. Otherwise it cancels the join check, undoes the unread increase when
     * the status setting is on and a last room is stored, and always clears that room to 0.
     */
    private void endTurn(int turnNumber) {
        if (!IMProtoControler.getInstance().isConnected()) {
            return;
        }

        handler.removeCallbacks(joinCheckRunnable);
        AppSettings settings = AppSettings.getInstance();
        if (settings.isShowKtvStatus() && settings.getKtvLastRoom() > 0) {
            ChatMessageManager.peekInstance().decreaseUnreadCount(turnNumber);
        }
        settings.setKtvLastRoom(0);
    }

    /**
     * Marks the link as pending (state 1), tells the listener it is reconnecting and arms the
     * 20000 ms timeout; onConnected or onDisconnect cancels that timeout when either arrives.
     */
    public void connect(){
        logIMCall("kara::connect");
        sendRequest("kara::connect");
        connectState = 1;
        if (listener != null) {
            listener.onReconnecting();
        }
        idle = true;
        startTimeout();
    }

    public void initRoom(){
        sendRequest("kara::init");
    }

    /**
     * The int uid widens to the long overload of sendRequest, which, unlike the String-only
     * overload, does not log the call through logIMCall; kickPresenter and kickUser behave the
     * same way.
     */
    public void invitePresenter(int uid){
        sendRequest("kara::invitePresenter", uid);
    }

    public void kickPresenter(int uid){
        sendRequest("kara::kickPresenter", uid);
    }

    public void kickUser(int uid){
        sendRequest("kara::kickUser", uid);
    }

    public void giveUpPresenter() {
        sendRequest("kara::giveUpPresenter");
    }

    /**
     * The callback is removed before it is posted, so repeated connect calls leave only one
     * pending timeout, measured from the latest call.
     */
    private void startTimeout() {
        if (handler != null) {
            timeoutRunning = true;
            handler.removeCallbacks(taskTimeoutRunnable);
            handler.postDelayed(taskTimeoutRunnable, taskTimeoutSeconds);
        }
    }

    private void cancelTimeout() {
        if (handler != null) {
            timeoutRunning = false;
            handler.removeCallbacks(taskTimeoutRunnable);
        }
    }

    public void clearTasks() {
        if (taskStartTimes != null) {
            taskStartTimes.clear();
        }
    }

    /**
     * Logs the map size before and after the removal; a name that is not present is ignored
     * silently.
     */
    private void removeTask(String taskName) {
        if (taskStartTimes != null && !taskStartTimes.isEmpty() && taskStartTimes.containsKey(taskName)) {
            int oldDataCount = taskStartTimes.size();
            taskStartTimes.remove(taskName);
            logDebug("RemoveTask [  oldDataCount : " + oldDataCount + "   NewDataCount : " + taskStartTimes.size() + " ] ");
        }
    }

    private void logDebug(String msg) {
        AppLog.error("KKK", msg);
    }

    /**
     * -1 means the task was never recorded or has already been removed; hasRunningTask relies on
     * that negative value.
     */
    private long getTaskStartTime(String taskName) {
        if (taskStartTimes != null) {
            if (!taskStartTimes.isEmpty()) {
                if (taskStartTimes.containsKey(taskName)) {
                    return taskStartTimes.get(taskName);
                }
            }
        }
        return -1;
    }

    /**
     * Example: a task recorded at 1000 ms and checked at 15000 ms gives 14 s, which is under 20,
     * so it returns true. At 21500 ms it gives 20 s, so the entry is removed and the call returns
     * false. That lets a request be retried when no reply clears it.
     */
    public boolean hasRunningTask(String taskName) {
        long currentTime = System.currentTimeMillis();
        long startTime = getTaskStartTime(taskName);
        logDebug("HasRunningTaskWithName : " + startTime);
        if (startTime >= 0) {
            long seconds = (currentTime - startTime) / 1000;
            boolean timeout = seconds >= taskTimeoutSeconds / 1000;
            if (timeout) {
                if (taskStartTimes != null) {
                    if (taskStartTimes.containsKey(taskName)) {
                        removeTask(taskName);
                    }
                }
            }
            return !timeout;
        }
        return false;
    }

    private void recordTask(String taskName) {
        if (taskStartTimes != null) {
            taskStartTimes.put(taskName, System.currentTimeMillis());
        }
    }

    /**
     * Ignored while an earlier join is younger than 20 seconds; OnJoinQueueRes removes the task
     * record so the next join can proceed at once.
     */
    public void joinQueue(long durationSeconds, String userInfo, String songInfo) {
        AppLog.error("Chat", "JoinQueue : " + songInfo + "  " + userInfo);
        boolean hasTask = hasRunningTask(JoinQueueTaskName);
        logDebug("TaskName : " + JoinQueueTaskName + "  HasTask : " + hasTask + "  Uid : " + userInfo + "  Data : " + songInfo);
        if (hasTask) {
            return;
        }
        // Recorded before sending so a second tap before the reply is dropped. Example durations:
        // in room 100 the request always carries 40; elsewhere a durationSeconds of 180 sends 190.
        recordTask(JoinQueueTaskName);

        // 房间100固定使用30秒，其余使用传入时长，均再加10秒
        sendRequest("kara::joinQueue", (currentRoomId == 100 ? 30L : durationSeconds) + 10L, userInfo, songInfo);

        // 记录加入麦序的次数
        reportRoomTypeStat(currentRoomId);
    }

    /**
     * requestedRoomId is set without waiting for a reply; onJoinRoomRes uses it to decide which
     * room becomes current.
     */
    public void joinRoom(int roomId){
        sendRequest("kara::joinRoom", roomId);
        requestedRoomId = roomId;
        leftRoom = false;
    }

    /**
     * roomId widens to the long overload of sendRequest and the password follows it as a string
     * argument.
     */
    public void joinRoom(int roomId, String password){
        sendRequest("kara::joinRoom", roomId, password);
        requestedRoomId = roomId;
        leftRoom = false;
    }

    /**
     * Sends the turn now being sung, not the user's own queue number. micOpPending makes
     * OnMeltQueue show its toasts; freezeQueue does the same for OnFreezeQueue.
     */
    public void meltQueue(){
        sendRequest("kara::meltQueue", currentQueueNumber);
        micOpPending = true;
    }

    public void wakeQueue(){
        sendRequest("kara::wakeQueue");
    }

    public void freezeQueue(){
        sendRequest("kara::freezeQueue", currentQueueNumber);
        micOpPending = true;
    }

    public void sleepQueue() {
        sendRequest("kara::sleepQueue");
    }

    /**
     * Guarded like joinQueue; onLeaveQueue removes the task record and clears the local song queue
     * whatever the result code.
     */
    public void leaveQueue() {
        boolean hasTask = hasRunningTask(LeaveQueueTaskName);
        logDebug("TaskName : " + LeaveQueueTaskName + "  HasTask : " + hasTask + "  QueueNumber : " + myQueueNumber);
        if (hasTask) {
            return;
        }
        recordTask(LeaveQueueTaskName);
        sendRequest("kara::leaveQueue", myQueueNumber);
    }

    /**
     * Guarded like joinQueue; onJumpQueue clears the task record.
     */
    public void jumpQueue() {
        boolean hasTask = hasRunningTask(JumpQueueTaskName);
        logDebug("TaskName : " + JumpQueueTaskName + "  HasTask : " + hasTask + "  QueueNumber : " + myQueueNumber);
        if (hasTask) {
            return;
        }
        recordTask(JumpQueueTaskName);
        sendRequest("kara::jumpQueue");
    }

    /**
     * currentRoomId drops to 0 immediately, and leftRoom makes a later onPipeClose silent; the
     * server reply arrives as onLeaveRoomRes.
     */
    public void leaveRoom(){
        sendRequest("kara::leaveRoom");
        leftRoom = true;
        currentRoomId = 0;
    }

    /**
     * Argument order on the wire is type, content, then the long musicId. Callers in this class
     * pass the current time in place of a music id for statistics and add-time reports.
     */
    public void sendMessage(int type, long musicId, String content) {
        IMProtoControler.CommandBuilder builder = new IMProtoControler.CommandBuilder("kara::sendMessage");
        builder.addInt(type);
        builder.addString(content);
        builder.addLong(musicId);
        IMProto.process(builder.getCmd(), builder.getArgs());
    }

    /**
     * With a handler the frame is handed to ProtoDispatchTask on the handler's thread. Without one
     * it is sent synchronously on the caller's thread.
     */
    public void sendVoice(final int codec, final byte[] data, final int len) {
        if(handler!=null) {
            handler.post(new ProtoDispatchTask(this, codec, data, len));
        } else {
            sendVoiceNow(codec, data, len);
        }
    }

    /**
     * Only clears the connection flags; rooms, queue numbers and counters keep their values.
     */
    public void reset() {
        connectState = 0;
        connected = false;
    }

    public int getLostCount() {
        return lostCount;
    }

    /**
     * Besides setting the sending flag, it snapshots the current RTT counters into the last*
     * fields and logs them.
     */
    private void recordSendCounts(boolean sending) {
        this.sending = sending;
        lastLocalSended = localSended;
        lastRemoteSended = remoteSended;
        AppLog.errorf("KtvProtoController", "mLocalSendCount:%d, %d", lastLocalSended, lastRemoteSended);
    }

    private void logIMCall(String method) {
        AppLog.error("IMProtoControler", method);
    }

    /**
     * Command names are matched case-insensitively. The method returns true for any command it
     * recognizes, even when the payload is ignored, and false only for unknown commands so the
     * caller can pass them on.
     */
    public boolean handleIMMessage(int what, int arg1, int arg2, IMProtoControler.InvokeParser parser) {
        String cmdName = parser.getCmd();
        cmdName.equalsIgnoreCase("kara::onVoiceData");
        // Room creation replies are only logged: argument 0 is the room id and argument 1 the
        // error code.
        if (cmdName.equalsIgnoreCase("kara::OnCreateRoomRes")) {
            int code = parser.getIntArg(1, -65555);
            int roomCode = parser.getIntArg(0, -65555);
            AppLog.error("KKK", "errorCode:" + code + "," + "roomId:" + roomCode);

        } else if (cmdName.equalsIgnoreCase("kara::onJoinRoomRes")) {
            // These per-room counters are reset on every join reply, before the result is checked,
            // so a failed join also clears a pending add-time and the sending flag.
            ++joinRoomCount;
            micOpPending = false;
            remoteSended = 0;
            addTimeSeconds = 0;
            recordSendCounts(false);

            int value = parser.getIntArg(0, -65555);
            // On result 0 the voice is unmuted, admin mode is cleared, and requestedRoomId becomes
            // the current room before the success event is posted.
            if (value == 0) {
                KtvRoomManager.getInstanceIfCreated().setVoiceMuted(false);
                KtvRoomManager.getInstanceIfCreated().setAdminMode(false);
                idle = false;
                currentRoomId = requestedRoomId;
                EventPoster.postIntPairEvent(0, R.string.join_room_success);
                // Only the newly joined room is kept marked as connected.
                roomConnectionStates.clear();
                roomConnectionStates.put(requestedRoomId, true);
                handler.removeCallbacks(joinCheckRunnable);
                handler.postDelayed(joinCheckRunnable, 5 * 1000L);

                recordRoomJoinStat(requestedRoomId, true, "");
            } else {
                if (value == 5) {
                    EventPoster.postIntPairEvent(2, R.string.pwd_wrong);
                    recordRoomJoinStat(requestedRoomId, false, "密码错误");
                } else if(value == 7){
                    // Result 7 with a handler retries through RoomReconnectTask after one second
                    // and returns before currentRoomId is zeroed. Without a handler it shows
                    // room_is_initing and falls through to the failure reset.
                    if(handler!=null) {
                        handler.postDelayed(new RoomReconnectTask(this), 1000L);
                        return true;
                    }
                    EventPoster.postIntPairEvent(1, R.string.room_is_initing);
                } else if (value == 2){
                    recordRoomJoinStat(requestedRoomId, false, "包房已满");
                    EventPoster.postIntPairEvent(1, R.string.room_is_full);
                } else if (value == 4) {
                    recordRoomJoinStat(requestedRoomId, false, "没权限进入");
                    EventPoster.postIntPairEvent(1, R.string.role_forbid);
                } else if (value == 6) {
                    recordRoomJoinStat(requestedRoomId, false, "黑名单");
                    EventPoster.postIntPairEvent(1, R.string.join_room_failed_in_black);
                } else {
                    recordRoomJoinStat(requestedRoomId, false, "未知网络问题");
                    EventPoster.postIntPairEvent(1, R.string.join_room_failed);
                }
                // Every failure path that reaches here leaves no current room, even if a previous
                // room was joined.
                currentRoomId = 0;
            }
            AppLog.error("KKK", "resultCode:" + value + ";;" + currentRoomId);

        } else if(cmdName.equalsIgnoreCase("kara::onQueueData")) {
			// Argument 0 is the entry count and entries follow at indexes 1 to count. A missing
			// pair or malformed JSON skips only that entry.
			int count = parser.getIntArg(0, -65555);
			AppLog.error("KKK", "onQueueData:" + count);
			for(int i =0; i<count; i++) {
				ArgPair argPair = parser.getArgPair(i+1);
				if(argPair == null) {
					continue;
				}
				// Strips one layer of quoting around embedded objects so JSONObject can parse the
				// value; see unwrapJsonQuotes.
				String temp = unwrapJsonQuotes(argPair.value);
				try {
					JSONObject jsonObject = new JSONObject(temp);
					KtvRoundInfo info = new KtvRoundInfo();
					info.toObject(jsonObject);
                    final KtvRoomManager ktvManager = KtvRoomManager.getInstanceIfCreated();
					ktvManager.addSong(info.number, info);
					AppLog.error("KKK","onQueueData string:"+temp);
					if(listener!=null) {
						// The uids field is read with optInt, so a missing field yields 0 and the
						// listener is told about uid 0.
						long joinUid = jsonObject.optInt("uids");
                        int roundTime=jsonObject.optInt("time");
						listener.onStatusChanged((int)joinUid, roundTime);
						listener.onPeopleChanged(2, 1, new Integer[]{(int) joinUid});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        }else if(cmdName.equalsIgnoreCase("kara::OnChatMessageRes")) {
        	int code = parser.getIntArg(1, -65555);
			int msgId = parser.getIntArg(0, -65555);
			AppLog.error("KKK", "OnChatMessageRes errorCode:"+code+",msgId:"+msgId);
        }
        else if (cmdName.equalsIgnoreCase("kara::onUpdateQueueAdd")) {
        	// The song is added to KtvRoomManager only when a listener is set; JSON errors are
        	// swallowed without a log.
        	ArgPair argPair = parser.getArgPair(0);
        	AppLog.error("KKK", "onUpdateQueueAdd:"+argPair.value);
			if(listener!=null) {
				 try {
					String temp = unwrapJsonQuotes(argPair.value);
					JSONObject jsonObject = new JSONObject(temp);
					KtvRoundInfo info = new KtvRoundInfo();
					info.toObject(jsonObject);
					final KtvRoomManager ktvManager = KtvRoomManager.getInstanceIfCreated();
					ktvManager.addSong(info.number, info);
				   listener.onPeopleChanged(2, 1, new Integer[]{jsonObject.optInt("uids")});
				} catch (JSONException e) {
				}
            }
        } else if (cmdName.equalsIgnoreCase("kara::onUpdateQueueDel")) {
        	// The local entry is only looked up to find its uid for the listener; it is not
        	// removed here. Removal happens in onTurnOver.
        	int queueNum = parser.getIntArg(0, 0);
        	AppLog.error("KKK", "queueNum:"+queueNum);
			final KtvRoomManager ktvManager = KtvRoomManager.getInstanceIfCreated();
            KtvRoundInfo ktvRoundInfo = ktvManager.getSongById(queueNum);
            if (ktvRoundInfo != null) {
                if (listener != null) {
                    listener.onPeopleChanged(2, -1, new Integer[] {(int) ktvRoundInfo.uids});
                }
            }

        } else if (cmdName.equalsIgnoreCase("kara::onUserData")) {
            // Argument 1 is a comma-separated uid list. Example: "12,abc,34" becomes [12, 34],
            // since any token for which parseIntOr returns -1 is dropped.
            ArgPair argPair = parser.getArgPair(1);
            final String data = argPair.value;
            String[] strData = data.split(",");
            List<Integer> integerList = new ArrayList<>();
            int tempInt = -1;
            for (String temp : strData) {
                tempInt = CommonUtils.parseIntOr(temp, -1);
                if (tempInt != -1) {
                    integerList.add(tempInt);
                }
            }
            // When every token is dropped, the zero-length array created here is passed on as is.
            Integer[] strs = new Integer[integerList.size()];
            if (integerList.size() > 0) {
                strs = integerList.toArray(strs);
            }
			if(listener!=null) {
				listener.onPeopleChanged(1, 0, strs);
			}
            AppLog.error("KKK", "DataSource : " + (listener == null) + "  onUserData:"+argPair.value);
        } else if (cmdName.equalsIgnoreCase("kara::OnJoinQueueRes")) {
            // On error code 0 the pending song is queued and its number becomes myQueueNumber. Any
            // other code shows a failure toast and clears the current song, leaving myQueueNumber
            // unchanged.
            final int number = parser.getIntArg(0, 0);
            final int errorCode = parser.getIntArg(1, 0);
            if (errorCode == 0) {
                KtvRoomManager.getInstanceIfCreated().queueCurrentSong();
                myQueueNumber = number;
            } else {
                ToastUtil.showLong(R.string.join_wtsing_queue_failed);
                KtvRoomManager.getInstanceIfCreated().setCurrentSong(null);
            }
            if (listener != null) {
                // The listener receives 1 for success or 2 for failure, together with this user's
                // own uid from the token.
                listener.onSingerChanged(errorCode == 0 ? 1 : 2, AppConfig.getInstance().tokenInfo.uid);
            }
            // Clearing the task lets the next joinQueue go through without waiting 20 seconds.
            removeTask(JoinQueueTaskName);
            AppLog.error("KKK", "OnJoinQueueRes, queueNum:" + number + ",errorCode:"+errorCode);

        } else if (cmdName.equalsIgnoreCase("kara::OnUserJoinRoom")) {
            final int uid = parser.getIntArg(0, 0);
            AppLog.error("KKK", "OnUserJoinRoom:"+uid);
			if(listener!=null) {
				listener.onPeopleChanged(1, 1, new Integer[]{uid});
			}

        } else if (cmdName.equalsIgnoreCase("kara::OnUserLeaveRoom")) {
            int uid = parser.getIntArg(0, 0);
			AppLog.error("KKK", "OnUserLeaveRoom:"+uid);
			if(listener!=null) {
				listener.onPeopleChanged(1, -1, new Integer[]{uid});
			}

        } else if (cmdName.equalsIgnoreCase("kara::onJumpQueue")) {
            // Code 0 removes this user from the listener's queue view. The raw code is reported
            // through onVolumeChanged(1, code) in every case.
            int errCode = parser.getIntArg(0, -65555);
            AppLog.error("KKK", "Code : " + errCode);
            if (errCode == 0) {
                UserInfo userInfo = UserInfoManager.getInstance().getMyInfo();
                if (userInfo != null) {
                    if (listener != null) {
                        listener.onPeopleChanged(2, -1, new Integer[] {userInfo.getUid()});
                    }
                }
            }
            if (listener != null) {
                listener.onVolumeChanged(1, errCode);
            }
            removeTask(JumpQueueTaskName);
            // The local song queue and current song are cleared whatever the code, matching
            // onLeaveQueue.
            final KtvRoomManager ktvManager = KtvRoomManager.getInstanceIfCreated();
            ktvManager.clearSongQueue();
            ktvManager.setCurrentSong(null);

        } else if (cmdName.equalsIgnoreCase("kara::onConnected")) {
			// State 2 stops the pending connect timeout, and requestedRoomId is re-marked as the
			// only connected room.
			connected = true;
            roomConnectionStates.clear();
            roomConnectionStates.put(requestedRoomId, true);
            connectState = 2;
			cancelTimeout();
            if (listener != null) {
                listener.onConnected();
            }
			
        } else if (cmdName.equalsIgnoreCase("kara::onDisconnect")) {
			// The disconnect stops the timeout, clears mic state through KtvRoomManager and turns
			// off sending before the listener learns the session ended.
			connected = false;
            roomConnectionStates.put(requestedRoomId, false);
            connectState = 3;
            KtvRoomManager.getInstanceIfCreated().clearMicState();
			cancelTimeout();
			recordSendCounts(false);
			
            if (listener != null) {
                listener.onSessionEnded();
            }

        } else if (cmdName.equalsIgnoreCase("kara::onLeaveRoomRes")) {
            // Room-level flags are reset before the reply is checked; argument 0 is handed to
            // endTurn as the count to subtract from unread.
            this.joinRoomCount = 0;
            idle = true;
            micOpPending = false;
            AppLog.error("KKK", "onLeaveRoomRes:"+parser.getIntArg(0, 0)+","+parser.getIntArg(1, -65555) );
        	int errorCode = parser.getIntArg(1, -65555);
            roomConnectionStates.put(requestedRoomId, false);
            endTurn(parser.getIntArg(0, 0));
        	// Only a zero error code posts the main tab theme change.
        	if(errorCode ==0) {
                EventPoster.postMainTabThemeChanged();
        	}
        	
        } else if (cmdName.equalsIgnoreCase("kara::OnVoiceData")) {
            // Only direction 0 is handled here; other directions are acknowledged and dropped.
            int direction = parser.getIntArg(0, 0);
            if(direction!=0) {
                return true;
            }

			int uid = parser.getIntArg(1, 0);
			int queueNumber = parser.getIntArg(2, 0);
			int count = 0;
			
			// A frame from anyone other than the current singer, or from another turn, resets loss
			// tracking so the next singer starts from zero.
			if(uid != KtvRoomManager.getInstanceIfCreated().getCurrentUid() ||
					queueNumber != currentQueueNumber) {
				receivedCount = 0;
				lostCount = 0;
				return true;
			}
			// Argument 3 carries the sender's count, either as JSON with a count key or as a bare
			// integer. If both parses fail, count stays 0.
			String strExtra = parser.getArgPair(3).value;
			if (strExtra != null && strExtra.length()>0) {
				try {
					JSONObject extra = new JSONObject(strExtra);
					count = extra.optInt("count");
				}
				catch(JSONException e) {
					try {
						count = Integer.parseInt(strExtra);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				
				// Example: receivedCount 5 and count 8 give 2 lost frames. A count at or below
				// receivedCount (a repeat or restart) is logged and adds nothing, but still
				// becomes the new receivedCount.
				int lost = count - receivedCount -1;
				if(lost<0) {
					AppLog.errorf("KtvProtoController", "sendCou:%d, %d", count, receivedCount);
				} else {
					lostCount += lost;
				}
				receivedCount = count;
			}
			ArgPair argPair = parser.getArgPair(4);
			try {
				// ISO-8859-1 maps each char from 0 to 255 back to exactly one byte, which turns
				// the string-carried payload in argument 4 back into its bytes.
				byte[] temp = argPair.value.getBytes("ISO-8859-1");
				KtvRoomManager.getInstanceIfCreated().onUserVoiceData(uid, temp);
			}catch(UnsupportedEncodingException e) {
				e.printStackTrace();
				AppLog.error("KKK", "BUG------->"+e.toString());
			}
        } else if (cmdName.equalsIgnoreCase("kara::onCurrentQueueData")) {
            // Loss counters restart for the turn described here; -65555 is passed as the fallback
            // so an absent field can be told apart below.
            ArgPair argPair = parser.getArgPair(0);
            receivedCount = 0;
            lostCount = 0;
            try {
                final String temp = unwrapJsonQuotes(argPair.value);
				JSONObject jsonObject = new JSONObject(temp);
				int uid = jsonObject.optInt("uids", -65555);
				int roundTime = jsonObject.optInt("time", -65555);
				currentQueueNumber = jsonObject.optInt("number", -65555);
				String songData = jsonObject.optString("data");
                logDebug("onCurrentQueueData  DataSource : " + (listener == null)  + "  " + uid + ",,," + currentQueueNumber);
                // With no listener or no uids field, the song is not stored and the current uid is
                // left unchanged.
                if (listener!=null && uid != -65555) {
                	KtvRoundInfo info = new KtvRoundInfo();
                	listener.onSeatChanged(uid);
                	info.toObject(jsonObject);
                	final KtvRoomManager ktvManager = KtvRoomManager.getInstanceIfCreated();
					ktvManager.addSong(info.number, info);
					int leftTime = parser.getIntArg(1, -65555);
                    logDebug("onCurrentQueueData " + argPair.value + "   LeftTime : " + leftTime);
                    // The current uid, listener message and currentSongData are updated only when
                    // argument 1 is present.
                    if(leftTime!=-65555) {
						KtvRoomManager.getInstanceIfCreated().setCurrentUid(uid);
						listener.onMessageReceived(uid, roundTime, leftTime, songData);
						currentSongData = songData;
                    }
                }

				// A successful addTime whose report has not yet gone out is sent now, using the
				// turn number just received.
				if(addTimeSeconds>0) {
					sendAddTimeReport();
				}
            } catch (Exception e) {
                e.printStackTrace();
                logDebug("onCurrentQueueData Error : " + e.toString());
            }


        }else if (cmdName.equalsIgnoreCase("kara::onTurnStart")) {
			// The new turn number is stored first, so the lookups below and later voice packets
			// use it.
			currentQueueNumber = parser.getIntArg(0, -65555);
			AppLog.error("KKK", "onTurnStart:" + currentQueueNumber + "   "  + currentQueueNumber + "  " + (listener == null));
            Context context = AppApplication.getInstance();
        	KtvRoomManager ktvRoomInfo = KtvRoomManager.getInstanceIfCreated();
            // The stop request and the turn-start prompt happen at most once while a stop is
            // already requested.
            if(!ktvRoomInfo.isStopRequested()) {
                ktvRoomInfo.requestStop();
                ktvRoomInfo.addSystemMessage(context.getString(R.string.turn_start_prompt));
            }

        	// 是否已通知其他人上麦
        	boolean seatChanged = false;
        	receivedCount = 0;
        	lostCount = 0;
        	KtvRoundInfo info = ktvRoomInfo.getSongById(currentQueueNumber);
            logDebug("onTurnStart :  QueueNumber : " + currentQueueNumber + "   Info is Empty : " + (info == null));
			if(info!=null) {
				if(listener!=null) {
					// Only the turn whose uids equal this user's token uid starts sending; any
					// other uid makes this user a listener and marks the seat as already
					// announced.
					if(info.uids ==  AppConfig.getInstance().tokenInfo.uid) {
						//start send
						sendCount = 0;
						recordSendCounts(true);
						EventBus.getDefault().post(new EventMessage2(2084));
					} else {
						//stop send
						listener.onSeatChanged((int)info.uids);
						recordSendCounts(false);
						seatChanged = true;
					}
					ktvRoomInfo.setCurrentUid((int)info.uids);
					listener.onMessageReceived(info.uids, info.time, info.time, info.data);
                    currentSongData = info.data;
				}
			}
			// When the seat was not announced above, it is announced only when the turn is not
			// this user's queue number and its song is known.
			if(!seatChanged) {
				if(listener!=null && currentQueueNumber !=myQueueNumber && info!=null) {
					listener.onSeatChanged((int)info.uids);
				}
			}
			
        } else if (cmdName.equalsIgnoreCase("kara::onTurnOver")) {
			// Sending stops before anything else, even if the ended turn is unknown locally.
			recordSendCounts(false);
            AppLog.error("Chat", "TRUNOVER---------------->");
        	KtvRoomManager ktvRoomInfo = KtvRoomManager.getInstanceIfCreated();
        	int queueNumber = parser.getIntArg(0, -65555);
        	KtvRoundInfo info = ktvRoomInfo.getSongById(queueNumber);

            AppLog.error("KKK", "Number : " + queueNumber + "  " + (info == null) + ";lost: " + lostCount + ",total:"+receivedCount + "begin:"+startCount );
        	ktvRoomInfo.setVoiceMuted(false);
			if(info != null) {
				boolean isSelf = info.uids == AppConfig.getInstance().tokenInfo.uid;
				ktvRoomInfo.setCurrentUid(0);
				if(listener!=null) {
                    listener.onMessageReceived(0, 0, 0, null);
                    AppLog.error("KKK", "onSingOver : ");
					int songId = 0;
                    try {
						// The song id is read from the turn's data JSON; any parse failure leaves
						// it 0 and the callbacks still run.
						JSONObject jsonObject = new JSONObject(info.data);
						songId = jsonObject.optInt("id", 0);
					}catch(Exception e) {
						
					}
					listener.onTimeUpdated(songId, info.uids, isSelf);
                    listener.onPeopleChanged(2, -1, new Integer[]{(int) info.uids});

				}
                currentSongData = null;
				// The finished turn is dropped from the local queue and currentSongData is
				// cleared, but only when the turn was known.
				ktvRoomInfo.removeSongById(queueNumber);
			}
            // Per-user voice buffers are recycled on every turn end, known or not.
            ktvRoomInfo.recycleUserVoice();
            AppLog.error("KKK", "onTurnOver QueueNumber : " + queueNumber);

        } else if (cmdName.equalsIgnoreCase("kara::onPipeReady")) {
            AppLog.error("KKK", "onPipeReady");
        } else if (cmdName.equalsIgnoreCase("kara::onPipeClose")) {
            AppLog.error("KKK", "onPipeClose");
			// A close that follows leaveRoom stays silent; any other close shows a toast and is
			// recorded for analytics.
			if(!leftRoom) {
                ToastUtil.showShort(R.string.pipe_close_tips);
                KtvAnalyticsHelper.getInstance().recordPipeClosed();
			}
        } else if (cmdName.equalsIgnoreCase("kara::onLeaveQueue")) {
            AppLog.error("KKK", "onLeaveQueue");
			// A code equal to the -65555 fallback means argument 1 was absent; the listener is
			// then not told, but the task and local queue are still cleared.
			int queueNumber = parser.getIntArg(0, -65555);
			int code = parser.getIntArg(1, -65555);
            logDebug("onLeaveQueue :  Code : " + code + "  QueueNumber : " + queueNumber);
			if(code != -65555) {
				if (listener!=null) {
					listener.onVolumeChanged(0, code);
				}
			}

            removeTask(LeaveQueueTaskName);
			final KtvRoomManager ktvManager = KtvRoomManager.getInstanceIfCreated();
			ktvManager.clearSongQueue();
			ktvManager.setCurrentSong(null);
        } else if (cmdName.equalsIgnoreCase("kara::onRttInfo")) {
			// The five arguments arrive as decimal strings: rtt, localSended, remoteReceived,
			// localReceived and remoteSended.
			int rtt = Integer.parseInt(parser.getArgPair(0).value);
			int localSended = Integer.parseInt(parser.getArgPair(1).value);
			int remoteReceived = Integer.parseInt(parser.getArgPair(2).value);
			int localReceived = Integer.parseInt(parser.getArgPair(3).value);
			int remoteSended = Integer.parseInt(parser.getArgPair(4).value);
            int uid = UserInfoManager.getInstance().getMyUidValue();

			AppLog.errorf("KtvProtoController", "onRttInfo,rtt: %d, localSended: %d, remoteSended: %d, " +
					"    %d-%d-%d",
					rtt, localSended, remoteSended
			, localSended-this.localSended,remoteSended-this.remoteSended, sendCount);
			// The previous values were logged as deltas just above, so these are stored only after
			// the log line.
			this.localSended = localSended;
			this.remoteSended = remoteSended;

            StringBuffer statBuff = new StringBuffer();
            statBuff.append("uid: ");
            statBuff.append(uid);
            statBuff.append(", localSended: ");
            statBuff.append(localSended);
            statBuff.append(", localReceived: ");
            statBuff.append(localReceived);
            statBuff.append(", remoteSended: ");
            statBuff.append(remoteSended);
            statBuff.append(", remoteReceived: ");
            statBuff.append(remoteReceived);
            statBuff.append(", rtt: ");
            statBuff.append(rtt);
			// While this user sings, the statistics line is broadcast as a
			// TYPE_KTV_SEND_STATISTICS message. Otherwise it is shown locally with a "local --->"
			// prefix, and only when the statistics setting is on.
			if (sending) {
				//send report message
				sendMessage(IMProtoControler.TYPE_KTV_SEND_STATISTICS, System.currentTimeMillis(), statBuff.toString());
            } else if (AppSettings.getInstance().isKtvSendStatistics()) {
                statBuff.insert(0,"local --->");
			    KtvRoomManager.getInstanceIfCreated().addSystemMessage(statBuff.toString());
            }
		} else if (cmdName.equalsIgnoreCase("kara::onPipeReconnectFailed")) {
			KtvAnalyticsHelper.getInstance().recordPipeConnectFailed();
		} else if (cmdName.equalsIgnoreCase("kara::onAddTime")) {
			// On success the pending addTimeSeconds is broadcast and then cleared; on failure it
			// is dropped.
			int error = parser.getIntArg(0, -65555);
			if (error == 0) {
				ToastUtil.showShort(R.string.add_time_success);
				sendAddTimeReport();
			} else {
				addTimeSeconds = 0;
				ToastUtil.showShort(R.string.add_time_failed);
			}
			AppLog.error("KtvProtoController", "onAddTime:"+error);
		} else if (cmdName.equalsIgnoreCase("kara::OnFreezeQueue")) {
			// Results for a turn other than the current one are only logged. Result 0 mutes the
			// voice, result 2 shows the no-permission toast, and any other result shows the
			// general failure toast.
			int queueNumber = parser.getIntArg(0, -65555);
			int result = parser.getIntArg(1, -65555);
			if (currentQueueNumber == queueNumber) {
				if (result == 0) {
					KtvRoomManager.getInstanceIfCreated().setVoiceMuted(true);
					if(micOpPending) {
						ToastUtil.showShort(R.string.control_add_microphone_success);
					}
                    KtvRoomManager.getInstanceIfCreated().addSystemMessage(AppApplication.getInstance().getResources().
                            getString(R.string.sys_msg_cur_user_in_microphone_ing));
                } else if (result == 2) {
					ToastUtil.showShort(R.string.control_on_sing_failed_no_permission);
				} else {
					ToastUtil.showShort(R.string.control_on_sing_failed);
				}
			}
			AppLog.error("KtvProtoController", "OnFreezeQueue:"+result);
		} else if (cmdName.equalsIgnoreCase("kara::OnMeltQueue")) {
			// A failure toast appears for a non-zero result or a mismatched turn, but only while
			// micOpPending is set.
			int queueNumber = parser.getIntArg(0, -65555);
			int result = parser.getIntArg(1, -65555);
			if(currentQueueNumber == queueNumber && result ==0) {
				KtvRoomManager.getInstanceIfCreated().setVoiceMuted(false);
				if(micOpPending) {
					ToastUtil.showShort(R.string.control_cancel_microphone_success);
				}
                KtvRoomManager.getInstanceIfCreated().addSystemMessage(AppApplication.getInstance().getResources().
                        getString(R.string.sys_msg_cur_user_cancel_microphone_ing));

			} else if(micOpPending){
				ToastUtil.showShort(R.string.control_cancel_microphone_faiture);
			}
			AppLog.error("KtvProtoController", "OnMeltQueue:"+result);
		} else if (cmdName.equalsIgnoreCase("kara::OnQueueStatus")) {
			int code = parser.getIntArg(1, -65555);
			// Boolean.parseBoolean gives true only for "true" in any letter case. Admin mode
			// changes only on code 0, but the event is posted in both branches.
			boolean isLock =Boolean.parseBoolean(parser.getArgPair(0).value);
			if (code == 0) {
				KtvRoomManager.getInstanceIfCreated().setAdminMode(isLock);
                EventBus.getDefault().post(new EventMessage3(2104, isLock));
			} else {
                EventBus.getDefault().post(new EventMessage3(2104, isLock));
			}
		} else if (cmdName.equalsIgnoreCase("kara::OnChangeQueue")) {
			// Argument 0 is the error code; only a non-zero code is shown to the user.
			int code = parser.getIntArg(0, -65555);
			if (code != 0) {
				ToastUtil.showShort(R.string.change_queue_failed);
			} else {
                AppLog.error("KtvProtoController", "OnChangeQueue success");
            }
		} else if (cmdName.equalsIgnoreCase("kara::OnInvitePresenterResult")) {
			// Each presenter reply carries only a code in argument 0, which is forwarded unchanged
			// to its listener callback.
			int code = parser.getIntArg(0, -65555);
			AppLog.errorf("KtvProtoController", "OnInvitePresenterResult error:%d", code);
			if (listener != null) {
				listener.onSeatLost(code);
			}
		} else if (cmdName.equalsIgnoreCase("kara::OnKickPresenterResult")) {
			int code = parser.getIntArg(0, -65555);
			if (listener != null) {
				listener.onRoomClosed(code);
			}
			AppLog.errorf("KtvProtoController", "OnKickPresenterResult error:%d", code);
		} else if (cmdName.equalsIgnoreCase("kara::OnGiveUpPresenterResult")) {
			int code = parser.getIntArg(0, -65555);
			AppLog.errorf("KtvProtoController", "OnGiveUpPresenterResult error:%d", code);
			if (listener != null) {
				listener.onSingerLeft(code);
			}
		} else if (cmdName.equalsIgnoreCase("kara::OnPresenterInfo")) {
			// Presenter notices carry a uid in argument 0, which is applied to KtvRoomManager
			// before the listener is told.
			int uid = parser.getIntArg(0, 0);
			AppLog.errorf("KtvProtoController", "OnPresenterInfo uid:%d", uid);
			KtvRoomManager.getInstanceIfCreated().onPresenterUpdate(uid);
			if (listener != null) {
				listener.onLiveStopped(uid);
			}
		} else if (cmdName.equalsIgnoreCase("kara::OnPresenterUp")) {
			int uid = parser.getIntArg(0, 0);
			AppLog.errorf("KtvProtoController", "OnPresenterUp uid:%d", uid);
			KtvRoomManager.getInstanceIfCreated().onPresenterJoin(uid);
			if (listener != null) {
				listener.onKicked(uid);
			}
		} else if (cmdName.equalsIgnoreCase("kara::OnPresenterDown")) {
			int uid = parser.getIntArg(0, 0);
			AppLog.errorf("KtvProtoController", "OnPresenterDown uid:%d", uid);
			KtvRoomManager.getInstanceIfCreated().onPresenterLeft(uid);
			if (listener != null) {
				listener.onUserBanned(uid);
			}
		} else {
			return false;
		}
        return true;
    }

    /**
     * A success is counted by room level like reportRoomTypeStat. A failure is counted twice: once
     * in total and once under a label that ends with the given reason.
     */
    private void recordRoomJoinStat(final int roomId, boolean success, String reason) {
        if (success) {
            switch (KtvRoomInfo.getRoomLevel(roomId)) {
                case 1:
                    NewUserStats.trackEventWithLabel("包房相关统计", "进入公共房的次数");
                    break;
                case 2:
                    NewUserStats.trackEventWithLabel("包房相关统计", "进入家族房的次数");
                    break;
                case 3:
                    NewUserStats.trackEventWithLabel("包房相关统计", "进入私人房的次数");
                    break;
                default:
                    break;
            }
        } else {
            NewUserStats.trackEventWithLabel("包房相关统计", "进入包房失败次数");
            NewUserStats.trackEventWithLabel("包房相关统计", "进入包房失败原因:" + reason);
        }
    }

    /**
     * Example: "{"a":1}" with surrounding quotes becomes {"a":1}. Every "{ pair is replaced, and
     * every }" pair is replaced only if the first replacement happened.
     */
    private String unwrapJsonQuotes(String json) {
        StringBuffer sbL = new StringBuffer();
        sbL.append("\"");
        sbL.append("{");
        if(json.contains(sbL.toString())) {
            json = json.replace(sbL.toString(), "{");
            StringBuffer sbR = new StringBuffer();
            sbR.append("}");
            sbR.append("\"");
            if(json.contains(sbR.toString())) {
                json = json.replace(sbR.toString(), "}");
            }
        }
        return json;
    }

	/**
	 * The report is {time, queueNumber} JSON, Base64-encoded and sent as a TYPE_KTV_ADD_TIME
	 * message; dispatchEvent decodes it on receivers. addTimeSeconds is cleared even when building
	 * the JSON fails.
	 */
	private void sendAddTimeReport() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("time", addTimeSeconds);
			jsonObject.put("queueNumber", currentQueueNumber);
			String report = Base64Codec.encode(jsonObject.toString());
			sendMessage(IMProtoControler.TYPE_KTV_ADD_TIME, System.currentTimeMillis(), report);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTimeSeconds = 0;
	}

    /**
     * 收到包房的声音包
     * */
    public void onVoicePacket(int direction, int uid, int queueNum, int sendCount, byte[] data) {
		// Unlike the kara::OnVoiceData path, this accepts both directions 0 and 1 and takes the
		// sequence number directly rather than from the extra JSON.
		if(direction!=0 && direction !=1) {
			return;
		}
        if(uid == KtvRoomManager.getInstanceIfCreated().getCurrentUid() &&
                queueNum == currentQueueNumber) {
            // Same gap count as OnVoiceData: a packet numbered 8 after 5 adds 2 lost frames.
            int lost = sendCount - receivedCount -1;
            if(lost<0) {
                AppLog.errorf("KtvProtoController", "sendCou:%d, %d", sendCount, receivedCount);
            } else {
                lostCount += lost;
            }
            receivedCount = sendCount;
            KtvRoomManager.getInstanceIfCreated().onUserVoiceData(uid, data);
        } else {
            receivedCount = 0;
            lostCount =0;
        }
    }

    //收到主持人的声音包
    public void forwardVoice(int receivedCount, int local, byte[] data) {
        // The count and data are passed straight to KtvRoomManager; no loss tracking or turn
        // filter applies to presenter audio.
        KtvRoomManager.getInstanceIfCreated().onPresenterVoiceData(receivedCount, data);
    }

    /**
     * The seconds are kept until onAddTime reports the result, so the broadcast report carries the
     * same value the server accepted.
     */
    public void addTime(int durationSeconds) {
        addTimeSeconds = durationSeconds;
        sendRequest("kara::addTime", durationSeconds, String.valueOf(this.currentQueueNumber));
    }

    /**
     * Both positions travel as strings through the logging overload of sendRequest.
     */
    public void changeQueue(int orig, int dest) {
        sendRequest("kara::changeQueue", String.valueOf(orig), String.valueOf(dest));
        AppLog.errorf("KtvProtoController", "position: %d, queueNumber: %d", orig, dest);
    }

    /** Private APIs **/

    private void sendRequest(String cmd, long paramLong, String... args) {
        // This overload does not call logIMCall; it serves every request whose first argument is
        // an int or long.
        IMProtoControler.CommandBuilder builder = new IMProtoControler.CommandBuilder(cmd);
        builder.addLong(paramLong);
        for (String each : args) {
            builder.addString(each);
        }
        IMProto.process(builder.getCmd(), builder.getArgs());
    }

    /**
     * Used for string-only and no-argument commands; every call is logged through logIMCall first.
     */
    private void sendRequest(String cmd, String... args) {
        logIMCall(cmd);

        IMProtoControler.CommandBuilder builder = new IMProtoControler.CommandBuilder(cmd);
        for (String each : args) {
            builder.addString(each);
        }
        IMProto.process(builder.getCmd(), builder.getArgs());
    }

    /**
     * Routes a chat-channel status by its status field. The count and timestamp are passed only to
     * the chat and special-message handlers.
     */
    public void dispatchEvent(LiveStatus liveStatus) {
        int count = liveStatus.count;
        int majorValue = liveStatus.status;
        long value = liveStatus.timestamp;

        // These status types all go to listener.onMicStateChanged with false and the full status
        // object; unknown types are ignored.
        switch (majorValue) {
            case IMProtoControler.TYPE_GIFT:
            case IMProtoControler.TYPE_HEART:
            case IMProtoControler.TYPE_SYS_MSG:
            case IMProtoControler.TYPE_KTV_SEND_RED_ENVELOPES:
            case IMProtoControler.TYPE_KTV_OPEN_RED_ENVELOPES:
            case IMProtoControler.TYPE_KTV_ANNOUNCEMENT_UPDATE:
            case IMProtoControler.TYPE_KTV_PLUGIN_START:
            case IMProtoControler.TYPE_KTV_PLUGIN_STOP:
            case IMProtoControler.TYPE_KTV_NEW_HEART:
                if (listener != null) {
					listener.onMicStateChanged(majorValue, false, liveStatus);
				}
                break;
            case IMProtoControler.TYPE_KTV_DEFAULT:
                KtvRoomManager.getInstanceIfCreated().addChatMessage(false, count, liveStatus.message, value);
                break;
            case IMProtoControler.TYPE_KTV_SEND_STATISTICS:
                // Another singer's broadcast statistics are shown only when the local statistics
                // setting is on.
                if (AppSettings.getInstance().isKtvSendStatistics()) {
                    KtvRoomManager.getInstanceIfCreated().addSystemMessage(liveStatus.message);
                }
                break;
            case IMProtoControler.TYPE_KTV_OTHER_SOUND:
                if(listener!=null) {
                    listener.onNoticeReceived(liveStatus.message);
                }
                break;
            case IMProtoControler.TYPE_ATTENTION:
                KtvRoomManager.getInstanceIfCreated().addSpecialMessage(count, liveStatus.message, value);
                break;
            case IMProtoControler.TYPE_KTV_ADD_TIME:
                // Decodes the report built by sendAddTimeReport; a notice is shown only when its
                // queueNumber matches the turn now being sung.
                String temp = Base64Codec.decode(liveStatus.message);
                try {
                    JSONObject jsonObject = new JSONObject(temp);
                    int time = jsonObject.optInt("time");
                    int queueNum = jsonObject.optInt("queueNumber");
                    if(currentQueueNumber != queueNum) {
                        // This break leaves the switch, so reports for other turns are dropped
                        // silently.
                        break;
                    }
                    temp = AppApplication.getInstance().getResources().getString(R.string.add_time_msg, time);
                    KtvRoomManager.getInstanceIfCreated().addSystemMessage(temp);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

}
