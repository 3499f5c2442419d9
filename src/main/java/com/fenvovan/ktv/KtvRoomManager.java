/*
 * Keeps the state of one KTV room in a process-wide singleton: the message list shown through a
 * KtvMessageListener, the mic seats with their uid index, song rounds by id and by uid, queued
 * songs, and two PCM voice queues (singer and presenter) that are filled by data callbacks and
 * emptied by the poll methods. Every message goes through enqueueMessage, which drops entries
 * without detail and reports the new index. Entries that need a user profile wait in
 * pendingMessagesByUid or behind the presenterOffline flag until UserInfoCache delivers the
 * profile to onUserInfoChanged.
 */
package com.fenvovan.ktv;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.event.EventMessage3;
import com.fenvovan.ktv.live.LiveStatus;
import com.fenvovan.ktv.beans.KtvRoomInfo;
import com.fenvovan.ktv.beans.KtvRoundInfo;
import com.fenvovan.ktv.beans.KtvSeatInfo;
import com.fenvovan.ktv.beans.PcmChunk;
import com.fenvovan.ktv.beans.SimpleUserInfo;
import com.fenvovan.ktv.beans.message.AttentionMessage;
import com.fenvovan.ktv.beans.message.KeyValueMessage;
import com.fenvovan.ktv.beans.message.RedEnvelopeFinishMessage;
import com.fenvovan.ktv.beans.message.RedEnvelopeRemindMessage;
import com.fenvovan.ktv.beans.message.TextMessage;
import com.fenvovan.ktv.beans.message.WelcomeMessage;
import com.fenvovan.model.SongInfo;
import com.fenvovan.model.UserInfo;
import com.fenvovan.util.ObjectPool2;
import com.fenvovan.util.ResourceUtils;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KtvRoomManager implements UserInfoCache.UserInfoListener {

    private static KtvRoomManager instance; // singleton

    /**
     * Handed out as-is by getAvatarBitmaps; within this class it is only cleared, in reset.
     */
    private Map<String, Bitmap>         avatarBitmaps           = new HashMap<>();
    /**
     * Entries in display order; indexes passed to the listener refer to positions in this list,
     * which getMessageQueue exposes directly.
     */
    private LinkedList<LiveStatus>      messageQueue;//消息队列
    /**
     * Spare LiveStatus objects that addChatMessage, addJsonMessage and addSpecialMessage take
     * before allocating new ones.
     */
    private LinkedList<LiveStatus>      messagePool;//消息对象池
    /**
     * Uid order kept by updateQueueUids; its size is also the base count in updateRoomUserCount.
     */
    private ArrayList<Integer>          queueUids;//排麦uid队列
    /**
     * Seat order; micUserByUid indexes the same objects by uid, and updateMicUser and
     * removeSongById change both together.
     */
    private ArrayList<KtvSeatInfo>      micUsers; //麦上用户uid 数组列表
    private List<SongInfo>              singQueue;
    private SparseArray<KtvSeatInfo>    micUserByUid;
    private SparseArray<KtvRoundInfo>   songsById;
    /**
     * Keyed by the round's uid (see addSong), with the song id as value.
     */
    private SparseArray<Integer>        uidBySongId;
    /**
     * Welcome entries parked until the uid's profile is cached; onUserInfoChanged completes and
     * queues them.
     */
    private SparseArray<LiveStatus>     pendingMessagesByUid;
    private String                      systemPromptTitle;
    private boolean adminMode;
    private int                         currentUid;
    private SongInfo                    currentSong;
    /**
     * Set only by requestStop; nothing here clears it, not even reset.
     */
    private boolean                     stopRequested;
    private boolean                     voiceMuted;
    private boolean                     songOngoing;
    private boolean                     singEnded;
    private List<PcmChunk>              userVoiceQueue;//歌手唱歌声音队列
    /**
     * Snapshot of totalVoiceBytes taken at most once per second in onUserVoiceData, paired with
     * lastSampleTime.
     */
    private long bytesAtLastSample;
    /**
     * While true, pollUserVoice holds chunks back until 25 are queued.
     */
    private volatile boolean            userBuffering;
    private KtvMessageListener          listener;
    private int                         presenterUid;
    /**
     * True while the presenter's profile isn't cached yet; onUserInfoChanged then posts the
     * delayed presenter notice and clears it.
     */
    private boolean                     presenterOffline        = false;//主持人
    private boolean                     presenterBuffering;
    private ObjectPool2<PcmChunk>       packetPool;
    private List<KtvRoomInfo>           roomList;
    private List<PcmChunk>              presenterVoiceQueue;
    private long                        lastSampleTime = System.currentTimeMillis();
    /**
     * Running total of data.length over all singer chunks; never reset here.
     */
    private long                        totalVoiceBytes;

    private KtvRoomManager() {
        // The synchronizedList wrapper locks single calls only; iteration still needs the list
        // lock, as recycleUserVoice takes.
        userVoiceQueue          = Collections.synchronizedList(new LinkedList<PcmChunk>());
        packetPool              = new PacketPool(this);
        presenterVoiceQueue     = Collections.synchronizedList(new LinkedList<PcmChunk>());
        messageQueue            = new LinkedList<>();
        messagePool             = new LinkedList<>();
        queueUids               = new ArrayList<>();
        micUsers                = new ArrayList<>();
        singQueue               = new LinkedList<>();
        micUserByUid            = new SparseArray<>();
        songsById               = new SparseArray<>();
        uidBySongId             = new SparseArray<>();
        pendingMessagesByUid    = new SparseArray<>();
        systemPromptTitle       = AppApplication.getInstance().getString(R.string.system_prompt);
        // From here on every profile UserInfoCache loads reaches onUserInfoChanged for the life of
        // the singleton.
        UserInfoCache.getInstance().addListener(this);
    }

    public static KtvRoomManager getInstance() {
        // The class lock makes concurrent first calls create a single instance.
        synchronized (KtvRoomManager.class) {
            if (instance == null)
                instance = new KtvRoomManager();
        }
        return instance;
    }

    /**
     * Returns null before the first getInstance call, so callers can check without creating the
     * manager.
     */
    public static KtvRoomManager getInstanceIfCreated() {
        return instance;
    }

    public void requestStop() {
        stopRequested = true;
    }

    public void addChatMessage(boolean fromRedEnvelope, int uid, String msg, long timestamp) {
        // A message from the signed-in uid is dropped unless fromRedEnvelope is true.
        if (!fromRedEnvelope && uid == AppConfig.getInstance().tokenInfo.uid) {
            AppLog.error("Chat", "不处理自己发送的消息");
            return;
        }
        LiveStatus ls;
        if (messagePool.isEmpty())
            ls = new LiveStatus();
        else
            ls = messagePool.poll();
        // For chat entries count carries the sender uid.
        ls.count = uid;
        ls.timestamp = timestamp;
        ls.detail = null;
        // If msg isn't valid JSON nothing is queued; a null result from TextMessage.parse is
        // discarded by enqueueMessage.
        try {
            ls.detail = TextMessage.parse(uid, new JSONObject(msg));
            enqueueMessage(ls);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setVoiceMuted(boolean muted) {
        voiceMuted = muted;
    }

    public void recycleUserVoice() {
        // Each chunk goes back to packetPool before the list is emptied, so none is lost from the
        // pool's reuse cycle.
        synchronized (userVoiceQueue) {
            for (PcmChunk packet : userVoiceQueue)
                recyclePacket(packet);
            userVoiceQueue.clear();
        }
    }

    public void onPresenterLeft(int uid) {
        // A uid of 0 or less skips the notice but still clears the presenter fields and posts the
        // event.
        if (uid > 0) {
            // Reads the cache without fetching; if the profile is absent the notice shows the
            // numeric uid instead of a nickname.
            SimpleUserInfo info = UserInfoCache.getInstance().getUser(uid, false);
            String msg = ResourceUtils.getFormattedString(R.string.presenter_down_notice,
                info == null ? String.valueOf(uid) : info.getNickname());
            addNamedMessage(ResourceUtils.getAppString(R.string.system_prompt), msg);
        }
        presenterUid = 0;
        presenterOffline = false;
        EventBus.getDefault().post(new EventMessage3(2120, uid));
    }

    public void onPresenterUpdate(int uid) {
        presenterUid = uid;
        // No notice is added here; if the profile isn't cached, presenterOffline makes
        // onUserInfoChanged add it once the fetch returns.
        if (presenterUid > 0) {
            SimpleUserInfo user = UserInfoCache.getInstance().getUserOrFetch(uid);
            presenterOffline = user == null;
            EventBus.getDefault().post(new EventMessage3(2119, uid));
        }
    }

    public Map<String, Bitmap> getAvatarBitmaps() {
        return avatarBitmaps;
    }

    public LinkedList<LiveStatus> getMessageQueue() {
        return messageQueue;
    }

    public void setCurrentUid(int uid) {
        currentUid = uid;
        AppLog.error("KDM", "setCurrentUid :" + uid);
    }

    public SongInfo getCurrentSong() {
        return currentSong;
    }

    public List<Integer> getQueueUids() {
        return queueUids;
    }

    public int getPresenterUid() {
        return presenterUid;
    }

    /**
     * Returns the oldest presenter chunk or null. After a chunk arrives at an empty queue,
     * presenterBuffering holds output until 25 are queued: with 24 queued it returns null, at 25
     * it clears the flag and then hands out one chunk per call until the queue runs dry again.
     */
    public PcmChunk pollPresenterVoice() {
        if (presenterVoiceQueue.isEmpty()) {
            return null;
        } else {
            if (presenterBuffering) {
                if (presenterVoiceQueue.size() < 25)
                    return null;
                presenterBuffering = false;
            }
        }
        return presenterVoiceQueue.remove(0);
    }

    /**
     * Same buffering rule as pollPresenterVoice, using userVoiceQueue and userBuffering.
     */
    public PcmChunk pollUserVoice() {
        if (userVoiceQueue.isEmpty()) {
            return null;
        } else {
            if (userBuffering) {
                if (userVoiceQueue.size() < 25)
                    return null;
                userBuffering = false;
            }
        }
        return userVoiceQueue.remove(0);
    }

    public List<KtvSeatInfo> getMicUsers() {
        return micUsers;
    }

    /**
     * FIFO: songs come out in the order queueCurrentSong added them; null when none are queued.
     */
    public SongInfo pollSong() {
        if (singQueue.isEmpty()) {
            return null;
        }

        return singQueue.remove(0);
    }

    public boolean isSongOngoing() {
        return songOngoing;
    }

    public boolean isSingEnded() {
        return singEnded;
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

    public boolean isAdminMode() {
        return adminMode;
    }

    public boolean isVoiceMuted() {
        return voiceMuted;
    }

    public void clearSongQueue() {
        if (!singQueue.isEmpty())
            singQueue.clear();
        AppLog.error("KDM", "mWTSingSongs size:" + singQueue.size());
    }

    public void stopSongOngoing() {
        songOngoing = false;
    }

    public void startSongOngoing() {
        songOngoing = true;
    }

    public void setSingEnded() {
        singEnded = true;
    }

    /**
     * Linear search of the list given to setRoomList; null when no list is set or no id matches.
     */
    public KtvRoomInfo findRoomById(int id) {
        if (roomList == null)
            return null;

        for (KtvRoomInfo r : roomList) {
            if (r.getId() == id) {
                return r;
            }
        }

        return null;
    }

    /**
     * Only uids above 0 count, and membership is by key in micUserByUid.
     */
    public boolean isOnMic(int uid) {
        return uid > 0 && micUserByUid != null && micUserByUid.indexOfKey(uid) >= 0;
    }

    /**
     * Undoes addSong: the round's uids value, cast to int, selects the seat removed from micUsers
     * and micUserByUid and the uid entry removed from uidBySongId. Unknown ids do nothing.
     */
    public void removeSongById(int songid) {
        if (songsById == null || songsById.indexOfKey(songid) < 0)
            return;

        KtvRoundInfo song = songsById.get(songid);
        int uid = (int) song.uids;
        songsById.remove(songid);
        micUsers.remove(micUserByUid.get(uid));
        micUserByUid.remove(uid);

        if (uidBySongId != null && uidBySongId.indexOfKey(uid) >= 0)
            uidBySongId.remove(uid);
    }

    public int getCurrentUid() {
        return currentUid;
    }

    public KtvRoundInfo getSongById(int songid) {
        if (songsById != null && songsById.indexOfKey(songid) >= 0)
            return songsById.get(songid);
        return null;
    }

    /**
     * Wraps the singer data in a pooled chunk and appends it. totalVoiceBytes counts data.length,
     * not count; when more than 1000 ms have passed since lastSampleTime, the current total and
     * time are stored as the new sample.
     */
    public void onUserVoiceData(int count, byte[] data) {
        PcmChunk packet = packetPool.acquire();
        packet.size = count;
        packet.data = data;
        totalVoiceBytes += data.length;
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastSampleTime > 1000) {
            bytesAtLastSample = totalVoiceBytes;
            lastSampleTime = nowTime;
        }

        // A chunk arriving at an empty queue turns buffering back on, so pollUserVoice waits for
        // 25 chunks before handing any out.
        if (userVoiceQueue.isEmpty()) {
            userBuffering = true;
            AppLog.error("KDM", "voice data is empty");
        }

        userVoiceQueue.add(packet);
    }

    /**
     * Empties song rounds, seats and queueUids only; messages, voice queues and presenter fields
     * stay as they are.
     */
    public void clearMicState() {
        songsById.clear();
        uidBySongId.clear();
        micUsers.clear();
        queueUids.clear();
        micUserByUid.clear();
    }


    /**
     * Unlike onPresenterUpdate, this adds the join notice at once when the profile is cached;
     * otherwise presenterOffline defers it to onUserInfoChanged. An extra tip message is added
     * when the presenter is the signed-in user.
     */
    public void onPresenterJoin(int uid) {
        presenterUid = uid;
        SimpleUserInfo info = UserInfoCache.getInstance().getUserOrFetch(uid);
        if (info != null) {
            presenterOffline = false;
            String msg = ResourceUtils.getFormattedString(R.string.presenter_up_notice, info.getNickname());
            addNamedMessage(ResourceUtils.getAppString(R.string.system_prompt), msg);
        } else {
            presenterOffline = true;
        }
        if (UserInfoManager.getInstance().isMyUid(uid)) {
            String msg = ResourceUtils.getAppString(R.string.tips_best_practice_being_presenter);
            addNamedMessage(ResourceUtils.getAppString(R.string.tips_best_practice), msg);
        }
        EventBus.getDefault().post(new EventMessage3(2119, uid));
    }

    public void recyclePresenterVoice() {
        for (PcmChunk packet : presenterVoiceQueue)
            recyclePacket(packet);
        presenterVoiceQueue.clear();
    }

    /**
     * Nothing happens while AppSettings.isRedShowSet() is false; a pooled entry is taken only
     * after that check, and a null parse result is discarded by enqueueMessage.
     */
    public void addJsonMessage(JSONObject msg, long timestamp) {
        if(!AppSettings.getInstance().isRedShowSet()){
            return;
        }
        LiveStatus ls;
        if (messagePool.isEmpty())
            ls = new LiveStatus();
        else
            ls = messagePool.poll();
        ls.count = 0;
        ls.timestamp = timestamp;
        ls.detail = RedEnvelopeFinishMessage.parse(msg);
        if (ls.detail != null)
            enqueueMessage(ls);
    }

    /**
     * Clears per-room collections and the shared UserInfoCache profiles, then calls
     * listener.onReset. Presenter voice queue, songOngoing, singEnded, stopRequested, voiceMuted
     * and adminMode keep their values.
     */
    public void reset() {
        presenterUid = 0;
        presenterOffline = false;
        avatarBitmaps.clear();
        messageQueue.clear();
        messagePool.clear();
        queueUids.clear();
        micUsers.clear();
        userVoiceQueue.clear();
        pendingMessagesByUid.clear();
        currentUid  = 0;
        currentSong = null;
        singQueue.clear();
        songsById.clear();
        micUserByUid.clear();
        uidBySongId.clear();
        UserInfoCache.getInstance().clearUsers();

        if (listener != null)
            listener.onReset();
    }

    public void setAdminMode(boolean isAdminMode) {
        this.adminMode = isAdminMode;
    }

    public void addSystemMessage(String message) {
        addNamedMessage(systemPromptTitle, message);
    }

    /**
     * Always allocates a new entry instead of using messagePool; count is 0 here, where chat
     * entries store the sender uid.
     */
    public void addNamedMessage(String title, String message) {
        LiveStatus ls = new LiveStatus();
        ls.count = 0;
        ls.timestamp = System.currentTimeMillis();
        ls.detail = new KeyValueMessage(title, message);
        enqueueMessage(ls);
    }

    /**
     * Leaves count at its default, unlike the other add methods.
     */
    public void addNotificationMessage(int types, int count, int uid, String owner) {
        LiveStatus ls = new LiveStatus();
        ls.timestamp = System.currentTimeMillis();
        ls.detail = new RedEnvelopeRemindMessage(types, count, uid, owner);
        enqueueMessage(ls);
    }

    /**
     * Queues a welcome entry at once when the profile is cached; otherwise parks it until
     * onUserInfoChanged delivers the profile. SparseArray.append with an existing key replaces the
     * value, so only the latest parked entry per uid is kept.
     */
    public void addUserMessage(int uid) {
        LiveStatus ls = new LiveStatus();
        ls.count = uid;
        SimpleUserInfo info = UserInfoCache.getInstance().getUserOrFetch(uid);
        if (info != null)
            addMessageWithUser(ls, info);
        else
            pendingMessagesByUid.append(uid, ls);
    }

    /**
     * Only list[0] is used and an empty call throws ArrayIndexOutOfBoundsException; the seat is
     * created without song data.
     */
    public void updateMicUserId(int action, Integer... list) {
        updateMicUser(action, list[0], null);
    }

    private void addMessageWithUser(LiveStatus ls, SimpleUserInfo info) {
        // The timestamp is taken when the profile is known, so a parked welcome entry carries its
        // completion time.
        ls.timestamp = System.currentTimeMillis();
        ls.detail = new WelcomeMessage(info);
        enqueueMessage(ls);
    }

    public void addSpecialMessage(int uid, String msg, long timestamp) {
        // Needs a signed-in token and ignores the own uid; if msg isn't valid JSON, detail stays
        // null and enqueueMessage discards the entry.
        if (AppConfig.getInstance().tokenInfo != null
            && uid != AppConfig.getInstance().tokenInfo.uid) {
            LiveStatus ls;
            if (messagePool.isEmpty())
                ls = new LiveStatus();
            else
                ls = messagePool.poll();
            ls.count = uid;
            ls.timestamp = timestamp;
            ls.detail = null;

            try {
                ls.detail = AttentionMessage.parse(new JSONObject(msg));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            enqueueMessage(ls);
        }
    }

    /**
     * Entries with null detail are discarded; otherwise the entry is appended and the listener
     * gets its index, e.g. a list of size 5 after the add gives onMessageAdded(4).
     */
    private void enqueueMessage(LiveStatus message) {
        if (message.detail == null)
            return;
        if (messageQueue.size() > Integer.MAX_VALUE) {
            messagePool.add(messageQueue.poll());
            if (listener != null)
                listener.onOldestMessageRemoved(0);
        }

        messageQueue.add(message);

        if (listener != null)
            listener.onMessageAdded(messageQueue.size() - 1);
    }

    /**
     * Moves the current song to the end of singQueue and clears it; does nothing without a current
     * song.
     */
    public void queueCurrentSong() {
        if (currentSong == null)
            return;

        AppLog.error("KDM", "add:" + currentSong.name);
        singQueue.add(currentSong);
        currentSong = null;
    }

    public void setRoomList(List<KtvRoomInfo> roomList) {
        this.roomList = roomList;
    }

    public void onPresenterVoiceData(int count, byte[] data) {
        PcmChunk packet = packetPool.acquire();
        packet.size = count;
        packet.data = data;

        if (presenterVoiceQueue.isEmpty()) {
            presenterBuffering = true;
            AppLog.error("KDM", "Presenter voice data is empty");
        }
        presenterVoiceQueue.add(packet);
    }

    public void recyclePacket(PcmChunk chunk) {
        if (chunk != null) {
            chunk.data = null;
            chunk.size = 0;
            packetPool.release(chunk);
        }
    }

    /**
     * Sets the matching room's online count to queueUids.size() plus countOffset, floored at 0: 3
     * queued uids with offset -5 give 0, with offset 2 give 5. The event carrying the room's list
     * position is posted only when the count changes; an unknown id or missing list does nothing.
     */
    public void updateRoomUserCount(long roomId, int countOffset) {
        if (roomList == null)
            return;

        int roomUserCount;
        int pos = 0;
        for (KtvRoomInfo info : roomList) {
            roomUserCount = queueUids.size() + countOffset;
            if (roomUserCount <= 0)
                roomUserCount = 0;
            if (info.getId() == roomId) {
                if (info.getOnlinePeopleCount() == roomUserCount)
                    return;

                info.setOnlinePeopleCount(roomUserCount);
                EventBus.getDefault().post(new EventMessage2(2090, pos));
                return;
            }
            ++pos;
        }
    }

    public void setCurrentSong(SongInfo song) {
        currentSong = song;
    }

    public void updateQueueUids(int action, Integer... list) {
        updateQueue(queueUids, action, list);
    }

    /**
     * Action 1 moves an existing seat to the end of micUsers, keeping its old song fields, or
     * creates a new seat there; 0 replaces all seats with one new seat for uid; -1 removes the
     * seat if present. Any other action does nothing.
     */
    private void updateMicUser(int action, int uid, String data) {
        List<KtvSeatInfo> queue = micUsers;
        KtvSeatInfo user;
        switch (action) {
            case 1:
                if (micUserByUid.indexOfKey(uid) >= 0) {
                    user = micUserByUid.get(uid);
                    queue.remove(user);
                }
                else {
                    user = null;
                }
                if (user == null) {
                    user = createMicUser(uid, data);
                    micUserByUid.put(uid, user);
                }
                queue.add(user);
                break;
            case 0:
                queue.clear();
                micUserByUid.clear();
                user = createMicUser(uid, data);
                queue.add(user);
                micUserByUid.put(uid, user);
                break;
            case -1:
                user = micUserByUid.get(uid);
                if (user != null) {
                    queue.remove(user);
                    micUserByUid.remove(uid);
                }
                // Runs even when the uid had no seat, so its cached profile is dropped and the
                // next lookup fetches again.
                UserInfoCache.getInstance().removeUser(uid);
                break;
        }
    }

    /**
     * Builds a seat with the uid in seatIndex. If the profile isn't cached and the uid is not the
     * signed-in user's, user stays unset until onUserInfoChanged fills it.
     */
    private KtvSeatInfo createMicUser(int uid, String data) {
        KtvSeatInfo user = new KtvSeatInfo();
        user.seatIndex = uid;
        SimpleUserInfo userInfo = UserInfoCache.getInstance().getUserOrFetch(uid);
        if (userInfo != null) {
            user.user = userInfo;
        } else {
            if (uid == AppConfig.getInstance().tokenInfo.uid) {
                userInfo = new SimpleUserInfo();
                userInfo.setUid(uid);
                UserInfo myInfo = UserInfoManager.getInstance().getMyInfo();
                if (myInfo != null) {
                    userInfo.setNickname(myInfo.getNickname());
                }
                user.user = userInfo;
            }
        }

        JSONObject song;
        String name = data;
        int id = 0;
        boolean muted = false;

        // With data {"name":"A","id":7,"isChorus":1} the seat gets micVolume 7, tag "A" and muted
        // true. Null data leaves tag null, micVolume 0 and muted false; invalid JSON keeps the raw
        // string in tag.
        if (data != null) try {
            song = new JSONObject(data);
            name = song.optString("name");
            id = song.optInt("id");
            int chorus = song.optInt("isChorus");
            muted = chorus == 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        user.micVolume = id;
        user.tag = name;
        user.muted = muted;

        return user;
    }

    /**
     * A null or empty list is ignored. Action 1 moves list[0] to the end, removing by value
     * because list[0] is an Integer: [4,7,9] with 7 gives [4,9,7]. Action 0 replaces the contents
     * with the whole list; -1 removes list[0] by value.
     */
    private void updateQueue(List<Integer> queue, int action, Integer[] list) {
        if (list == null || list.length == 0)
            return;

        switch (action) {
            case 1:
                if (queue.contains(list[0]))
                    queue.remove(list[0]);
                queue.add(list[0]);
                break;
            case 0:
                queue.clear();
                for (int i : list) {
                    queue.add(i);
                }
                break;
            case -1:
                queue.remove(new Integer(list[0]));
                break;
        }
    }

    public void setMessageListener(KtvMessageListener l) {
        listener = l;
    }

    /**
     * Indexes the round by id and by its uid, then seats that uid at the end of micUsers. If the
     * uid already had a seat it is only moved and keeps its earlier song fields; an earlier round
     * for the uid stays in songsById while uidBySongId points to the new id.
     */
    public void addSong(int id, KtvRoundInfo songInfo) {
        if (songsById != null)
            songsById.put(id, songInfo);
        if (uidBySongId != null)
            uidBySongId.put((int) songInfo.uids, id);
        updateMicUser(1, (int) songInfo.uids, songInfo.data);
    }

    /**
     * key is treated as a uid: looks up that uid's latest song id, then the round; null if either
     * step misses.
     */
    public KtvRoundInfo getSongByKey(long key) {
        if (uidBySongId != null && uidBySongId.indexOfKey((int) key) >= 0) {
            int id = uidBySongId.get((int) key);
            if (songsById != null && songsById.indexOfKey(id) >= 0)
                return songsById.get(id);
        }
        return null;
    }

    /**
     * Called by UserInfoCache for each loaded profile. The three checks are independent: finish a
     * parked welcome entry, put the profile on the uid's seat and post a refresh event, and add
     * the deferred presenter notice while presenterOffline is set for this uid.
     */
    @Override
    public void onUserInfoChanged(int uid, SimpleUserInfo info) {
        if (pendingMessagesByUid.size() > 0 && pendingMessagesByUid.indexOfKey(uid) >= 0) {
            LiveStatus ls = pendingMessagesByUid.get(uid);
            pendingMessagesByUid.remove(uid);
            addMessageWithUser(ls, info);
        }

        if (micUserByUid.indexOfKey(uid) >= 0) {
            micUserByUid.get(uid).user = info;
            EventBus.getDefault().post(new EventMessage3(2103, null));
        }
        if (presenterOffline && uid == presenterUid) {
            presenterOffline = false;
            String msg = ResourceUtils.getFormattedString(R.string.presenter_up_notice, info.getNickname());
            addNamedMessage(ResourceUtils.getAppString(R.string.system_prompt), msg);
            EventBus.getDefault().post(new EventMessage3(2121, info));
        }
    }

    public interface KtvMessageListener {
        /**
         * Receives the index in messageQueue of the entry just appended.
         */
        void onMessageAdded(int posAdded);
        void onOldestMessageRemoved(int pos);
        void onReset();
    }
}
