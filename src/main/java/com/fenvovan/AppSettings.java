/*
 * Keeps the app's persisted settings in Android SharedPreferences behind one eagerly created
 * singleton reached through getInstance. Most members are getter and setter pairs over a main
 * preference file named after the package. Many keys embed the signed-in uid, read from AppConfig
 * at call time, so the same call reads or writes a different entry after an account switch. A
 * second file holds the recent KTV room history as one JSON entry per room, trimmed when it is
 * read. Writes go through apply, except saveLastPhoneRegion, which commits; the audio setters also
 * post an EventBus message after writing.
 */
package com.fenvovan;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.obtalin.audio.PlayMode;
import com.obtalin.audio.RecordMode;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.im.model.EmojiManager;
import com.fenvovan.ktv.beans.gson.KtvRoomSearchInfo;
import com.fenvovan.model.PhoneRegion;
import com.fenvovan.model.Playlist;
import com.fenvovan.model.SingRecordData;
import com.fenvovan.model.gson.AccountInfo;
import com.fenvovan.musicbox.SongListCommand;
import com.fenvovan.api.NewUserStats;
import com.utils.GsonHelper;
import com.utils.PhoneRegions;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import app.codec.Base64Codec;

/**
 * 持久化内容都保存到这里
 */
public class AppSettings {
    /**
     * Built when the class initializes, so the constructor runs at that moment.
     * AppApplication.getInstance() must already return the application then; if it returns null,
     * the getSharedPreferences call throws a NullPointerException and the class fails to load.
     */
    private static AppSettings instance=new AppSettings();

    /**
     * Main store, opened in private mode with the package name as its file name. Every key in this
     * class lives here except the room history.
     */
    private SharedPreferences prefs;

    /**
     * Set once per process by the constructor. It stays true for the whole first run even though
     * the stored flag is turned to false straight away, so the first-launch state can be read for
     * the rest of that run.
     */
    private boolean installFlag = true; //是否是第一次启动,默认是第一次启动

    // 大于0时作为部分配置键的前缀
    private int scopeId = 0;

    /**
     * Separate file for the room history, so getAll on it returns room entries only.
     * getKtvRoomHistory depends on that when it parses every value as a room.
     */
    private SharedPreferences roomPrefs;
    private final String roomPrefsName = "LastInKRoom";//K歌房名存储名称
    /**
     * Applied only when the history is read. A store can hold more than this many entries until
     * the next getKtvRoomHistory call trims it.
     */
    private final int maxRoomHistory = 20;
    private final String roomKeyPrefix = "KRoom_ID_";//K歌房ID开头的关键字

    public static AppSettings getInstance() {
        return instance;
    }

    /**
     * prefs has to be assigned before isShowSplash runs, because that method reads prefs. When
     * splash is switched off, the stored install flag is neither read nor written, so a later
     * process with splash on still finds the stored value true and treats that run as the first
     * launch.
     */
    private AppSettings () {
        Application application = AppApplication.getInstance();
        prefs = application.getSharedPreferences(application.getPackageName(),
                Activity.MODE_PRIVATE);
        roomPrefs = application.getSharedPreferences(roomPrefsName,
                Activity.MODE_PRIVATE);
        if (isShowSplash()) {
            installFlag = prefs.getBoolean("CONFIG_INSTALL_FLAG", true);
            // On the first launch with splash shown, the launch is reported once and the stored
            // flag becomes false, so the next process reads false. This process keeps installFlag
            // true.
            if(installFlag){
                NewUserStats.trackFirstLaunch();  // 上报新的
                prefs.edit().putBoolean("CONFIG_INSTALL_FLAG", false).apply();
            }
        } else {
            installFlag = false;
        }
    }

    /**
     * The password an older install saved with the last account, else "" (saveLastAccount blanks it).
     */
    public String getLastPassword() {
        return prefs.getString("CONFIG_LAST_PASSWORD", "");
    }

    /**
     * 保存账号. The password is not kept on the device (the saved token keeps the login).
     */
    public void saveLastAccount(String account, String passwd) {
        // Account and the blanked password go into one editor, so one apply writes both together.
        // The passwd argument is not written anywhere.
        final Editor editor = prefs.edit();
        editor.putString("CONFIG_LAST_ACCOUNT", account);
        editor.putString("CONFIG_LAST_PASSWORD", "");

        editor.apply();
    }

    public void saveAccountInfo(AccountInfo indentify) {
        final Editor editor = prefs.edit();
        System.out.println("jsonjsonsjon:" + GsonHelper.toJson(indentify));
        // The stored text is the Gson JSON of the object. getLastAccountInfo parses it back into
        // AccountInfo.
        editor.putString("CONFIG_LAST_ACCOUNT_INFO", GsonHelper.toJson(indentify));
        editor.apply();
    }

    public AccountInfo getLastAccountInfo() {
        final String json = prefs.getString("CONFIG_LAST_ACCOUNT_INFO", null);
        AccountInfo info = null;
        // Returns null when the key is missing or empty. A parse exception is printed and also
        // gives null, so callers have to handle null.
        if (!TextUtils.isEmpty(json)) {
            try {
                info = GsonHelper.fromJson(json, AccountInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return info;
    }

    /**
     * 保存最后一次的登录情况
     */
    public void saveLoginInfo(String loginMethod, int uid, String token) {
        // An empty or null loginMethod skips the whole save. Token and uid then keep their
        // previous values rather than being half-updated.
        if (!TextUtils.isEmpty(loginMethod)) {
            final Editor editor = prefs.edit();
            editor.putString("CONFIG_LAST_LOGIN_METHOD", loginMethod);
            editor.putString("CONFIG_LAST_TOKEN", token);
            editor.putInt("CONFIG_LAST_UID", uid);

            editor.apply();
        }
    }

    public int getLastUid() {
        // Returns 0 when no login has been saved.
        return prefs.getInt("CONFIG_LAST_UID", 0);
    }

    /**
     * 最后一次保存的登录凭证
     */
    public String getLastToken() {
        return prefs.getString("CONFIG_LAST_TOKEN", "");
    }

    /**
     * 最后一次账号登录方式
     */
    public String getLastLoginMethod() {
        return prefs.getString("CONFIG_LAST_LOGIN_METHOD", "");
    }

    /**
     * 清除登录凭证
     */
    public void clearLoginCredentials() {
        // Account, uid and login method are left in place. After this call getLastLoginMethod
        // still returns the last method while getLastToken returns "".
        final Editor editor = prefs.edit();
        editor.putString("CONFIG_LAST_PASSWORD", "");
        editor.putString("CONFIG_LAST_TOKEN", "");

        editor.apply();
    }

    /**
     * 获取上一次使用的账号
     */
    public String getLastAccount() {
        return prefs.getString("CONFIG_LAST_ACCOUNT", "");
    }

    /**
     * 保存点歌信息，封装在指令中接收
     */
    public void setMusicBoxCmd(SongListCommand cmd) {
        if (cmd != null) {
            final Editor editor = prefs.edit();
            // The key ends with the current uid, so uid 12 writes "CONFIG_LAST_MUSIC_BOX_CMD_12".
            // A null cmd leaves the previously saved command untouched.
            editor.putString("CONFIG_LAST_MUSIC_BOX_CMD_" + AppConfig.getInstance().tokenInfo.uid, cmd.toString());
            editor.apply();
        }
    }

    /**
     * 获取上一次保存的点歌信息
     */
    public SongListCommand getLastMusicBoxCmd() {
        // The saved string is parsed as a JSON object. The text produced by
        // SongListCommand.toString therefore has to be JSON, or the exception is caught and this
        // returns null.
        final String json = prefs.getString("CONFIG_LAST_MUSIC_BOX_CMD_" + AppConfig.getInstance().tokenInfo.uid, null);
        SongListCommand msg = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jObj = new JSONObject(json);
                msg = SongListCommand.fromJson(jObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return msg;
    }

    /**
     * 获取上一次的FB登录凭证
     */
    public String getLastFbToken() {
        return prefs.getString("CONFIG_LAST_FBTOKEN", "");
    }

    /**
     * 是否第一次启动
     */
    public boolean isInstallFlag() {
        return installFlag;
    }

    public void clearInstallFlag() {
        // Clears both the in-memory flag and the stored one, so isInstallFlag returns false from
        // here on and on later launches.
        installFlag = false;
        prefs.edit().putBoolean("CONFIG_INSTALL_FLAG", installFlag).apply();
    }

    public long getPasswordInputMillis(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) return 0;
        // The key starts with the uid and has no separator before the name: uid 12 and phone "p"
        // read "12CONFIG_PASSWORD_INPUT_MILLIS_p". An empty phone returns 0 without touching
        // storage.
        return prefs.getLong(AppConfig.getInstance().tokenInfo.uid + "CONFIG_PASSWORD_INPUT_MILLIS_" + phoneNumber, 0);
    }


    /**
     * Returns the same timestamp it stores, so a caller can use it without reading it back. An
     * empty phone writes nothing and returns 0.
     */
    public long recordPasswordInputMillis(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) return 0;
        long millis = System.currentTimeMillis();
        final Editor editor = prefs.edit();
        editor.putLong(AppConfig.getInstance().tokenInfo.uid + "CONFIG_PASSWORD_INPUT_MILLIS_" + phoneNumber, millis);

        editor.apply();

        return millis;
    }

    public int getPasswordInputTime(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) return 0;
        // Per uid and phone, with the same key layout as the millis entry. Returns 0 when nothing
        // is recorded.
        return prefs.getInt(AppConfig.getInstance().tokenInfo.uid + "CONFIG_PASSWORD_INPUT_TIME_" + phoneNumber, 0);
    }


    public void setPasswordInputTime(String phoneNumber, int num) {
        // An empty phone is ignored, so no entry is created under a key ending in "_".
        if (TextUtils.isEmpty(phoneNumber)) return;
        final Editor editor = prefs.edit();
        editor.putInt(AppConfig.getInstance().tokenInfo.uid + "CONFIG_PASSWORD_INPUT_TIME_" + phoneNumber, num);

        editor.apply();
    }

    public void setVoiceMove(int voiceMove) {
        final Editor editor = prefs.edit();
        editor.putInt("voice_move", voiceMove);
        editor.apply();
    }

    public int getVoiceMove() {
        return prefs.getInt("voice_move", 0);
    }

    public void setLocationSex(int location_sex) {
        final Editor editor = prefs.edit();
        editor.putInt("location_sex", location_sex);
        editor.apply();
    }

    public int getLocationSex() {
        // Returns 2 when the value has never been set.
        return prefs.getInt("location_sex", 2);
    }

    public void setUuid(String uuid) {
        final Editor editor = prefs.edit();
        editor.putString("UUID", uuid);
        editor.apply();
    }

    public String getUuid() {
        return prefs.getString("UUID", "");
    }


    public void setReceiveType(int receiveType) {
        final Editor editor = prefs.edit();
        editor.putInt("receive_type", receiveType);
        editor.apply();
    }

    public int getReceiveType() {
        return prefs.getInt("receive_type", 0);
    }

    public void setCmdTime(String key, long time) {
        final Editor editor = prefs.edit();
        // Key layout is prefix, uid, "_" and key: uid 12 with key "k" gives
        // "CONFIG_CMD_TIME_12_k". getCmdTime returns 0 when the key is absent.
        editor.putLong("CONFIG_CMD_TIME_" + AppConfig.getInstance().tokenInfo.uid + "_"
                + key, time);
        editor.apply();
    }

    public long getCmdTime(String key) {
        return prefs.getLong("CONFIG_CMD_TIME_" + AppConfig.getInstance().tokenInfo.uid
                + "_" + key, 0);
    }

    public void setListFilter(String key, int value) {
        // Not scoped by uid, so every account on the device shares the same filter value for a
        // given key.
        prefs.edit().putInt("CONFIG_LIST_FILTER_" + key, value).apply();
    }

    public int getListFilter(String key) {
        return prefs.getInt("CONFIG_LIST_FILTER_" + key, 0);
    }

    public void setFavoritesKey(int count) {
        // setFavoritesKey and getFavoritesCount use the same per-uid key, so this count is what
        // getFavoritesCount returns.
        prefs.edit().putInt("key_favorites_" + AppConfig.getInstance().tokenInfo.uid, count).apply();
    }

    public int getFavoritesCount() {
        return prefs.getInt("key_favorites_" + AppConfig.getInstance().tokenInfo.uid, 0);
    }

    public void setFriendsNum(int count) {
        prefs.edit().putInt("key_friends_num_" + AppConfig.getInstance().tokenInfo.uid, count).apply();
    }

    public int getFriendsNum() {
        return prefs.getInt("key_friends_num_" + AppConfig.getInstance().tokenInfo.uid, 0);
    }

    //是否第一次发红包 按登录区分账号
    public boolean isFirstSendRedWallet() {
        // Defaults to true for each uid, so every account starts out as a first-time sender until
        // setFirstSendRedWallet stores false.
        return prefs.getBoolean("first_send_red_wallet_" + AppConfig.getInstance().tokenInfo.uid, true);
    }


    public void setFirstSendRedWallet(boolean firstSendRedWallet) {
        prefs.edit().putBoolean("first_send_red_wallet_" + AppConfig.getInstance().tokenInfo.uid, firstSendRedWallet).apply();
    }

    public int getFeedUnreadUid() {
        // The uid comes before the name with no separator, so uid 12 reads "12feed_unread_uid".
        return prefs.getInt(AppConfig.getInstance().tokenInfo.uid + "feed_unread_uid", 0);
    }

    public void setFeedUnreadUid(int uid) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(AppConfig.getInstance().tokenInfo.uid + "feed_unread_uid", uid);
        edit.apply();
    }

    //上次检查新版本时间
    public long getLastCheckNewVersion() {
        // Returns 0 when no check has been recorded.
        return prefs.getLong("LAST_CHECK_NEW_VERSION", 0);
    }

    public void setLastCheckNewVersion(long lastCheckNewVersion) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("LAST_CHECK_NEW_VERSION", lastCheckNewVersion);
        editor.apply();
    }

    public void setFriendsRecom(boolean friends_recom) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("friends_recom", friends_recom);
        editor.apply();
    }

    public boolean isEnableCacheVideo() {
        return prefs.getBoolean("enable_cache_video", true);
    }

    public void setEnableCacheVideo(boolean enable_cache_video) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("enable_cache_video", enable_cache_video);
        editor.apply();
    }

    public boolean isCreateShortcut() {
        // Saved values are found only under this exact key string, so the string has to stay as
        // written. Defaults to true.
        return prefs.getBoolean("COFING_CREATE_SHORTCUT", true);
    }

    public void setCreateShortcut(boolean isCreateShortcut) {
        Editor editor = prefs.edit();
        editor.putBoolean("COFING_CREATE_SHORTCUT", isCreateShortcut);
        editor.apply();
    }

    /**
     * 获取播放模式
     *
     * @return 播放模式
     */
    public Playlist.PlaylistPlaybackMode getPlayMode() {
        // valueOf throws IllegalArgumentException if the stored text is not a current constant
        // name, for example after an enum constant is renamed. NORMAL is the default when nothing
        // is stored.
        final String playMode = prefs.getString("play_mode",
                Playlist.PlaylistPlaybackMode.NORMAL.name());
        return Playlist.PlaylistPlaybackMode.valueOf(playMode);
    }

    /**
     * 设置播放模式
     *
     * @param playMode 播放模式
     */
    public void setPlayMode(Playlist.PlaylistPlaybackMode playMode) {
        final Editor editor = prefs.edit();
        // Stores name(), which getPlayMode parses back with valueOf. A null playMode throws a
        // NullPointerException here.
        editor.putString("play_mode", playMode.name());
        editor.apply();
    }

    /**
     * 获取录音模式
     * 不设置时默认为THREAD_LESS
     *
     * @return 录音模式
     */
    public RecordMode getRecordMode() {
        final String getMode = prefs.getString("record_mode", null);
        // The null check only covers the never-set case. A stored name that is not a RecordMode
        // constant still makes valueOf throw.
        return (getMode == null) ? RecordMode.THREAD_LESS : RecordMode.valueOf(getMode);
    }

    /**
     * 设置录音模式
     *
     * @param recordMode 录音模式
     */
    public void setRecordMode(RecordMode recordMode) {
        final Editor editor = prefs.edit();
        editor.putString("record_mode", recordMode.name());
        editor.apply();
    }

    /**
     * 获取K歌录音模式
     * 不设置时，默认为OTHER1
     *
     * @return K歌录音模式
     */

    public RecordMode getKtvRecordMode() {
        final String getMode = prefs.getString("ktv_record_mode", null);
        // Same pattern as getRecordMode, with its own key and OTHER1 as the default.
        return (getMode == null) ? RecordMode.OTHER1 : RecordMode.valueOf(getMode);
    }

    /**
     * 设置K歌录音模式
     *
     * @param recordMode K歌录音模式
     */
    public void setKtvRecordMode(RecordMode recordMode) {
        final Editor editor = prefs.edit();
        editor.putString("ktv_record_mode", recordMode.name());
        editor.apply();
    }

    /**
     * 获取K歌播放模式
     * 不设置时，默认为NDK_MODE
     *
     * @return K歌播放模式
     */
    public PlayMode getKtvPlayMode() {
        final String getMode = prefs.getString("ktv_play_mode", null);
        // Same pattern again, with NDK_MODE as the default when nothing is stored.
        return (getMode == null) ? PlayMode.NDK_MODE : PlayMode.valueOf(getMode);
    }

    /**
     * 设置K歌播放模式
     *
     * @param playMode K歌播放模式
     */
    public void setKtvPlayMode(PlayMode playMode) {
        final Editor editor = prefs.edit();
        editor.putString("ktv_play_mode", playMode.name());
        editor.apply();
    }

    public boolean isSingMode() {
        return prefs.getBoolean("sing_mode", false);
    }

    public void setSingMode(boolean singMode) {
        final Editor editor = prefs.edit();
        editor.putBoolean("sing_mode", singMode);
        editor.apply();
    }

    public boolean isRedEnvelopeSound() {
        return prefs.getBoolean("setting_red_envelope_sound", true);
    }

    public void setRedEnvelopeSound(boolean is_red_envelope_sound) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("setting_red_envelope_sound", is_red_envelope_sound);
        edit.apply();
    }

    /**
     * 消息提醒
     */
    public boolean isLikeRemind() {
        // The reminder switches from here down each default to true and are kept per uid, uid
        // first with no separator: uid 12 reads "12like_remind".
        return prefs.getBoolean(AppConfig.getInstance().tokenInfo.uid + "like_remind", true);
    }

    public void setLikeRemind(boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(AppConfig.getInstance().tokenInfo.uid + "like_remind", value);
        edit.apply();
    }

    public boolean isFansRemind() {
        return prefs.getBoolean(AppConfig.getInstance().tokenInfo.uid + "fans_remind", true);
    }

    public void setFansRemind(boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(AppConfig.getInstance().tokenInfo.uid + "fans_remind", value);
        edit.apply();
    }

    public void setCommentRemind(boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(AppConfig.getInstance().tokenInfo.uid + "comment_remind", value);
        edit.apply();
    }

    public boolean isCommentRemind() {
        return prefs.getBoolean(AppConfig.getInstance().tokenInfo.uid + "comment_remind", true);
    }

    public void setReplyRemind(boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(AppConfig.getInstance().tokenInfo.uid + "reply_remind", value);
        edit.apply();
    }

    public boolean isReplyRemind() {
        return prefs.getBoolean(AppConfig.getInstance().tokenInfo.uid + "reply_remind", true);
    }

    public boolean isFriendRemind() {
        return prefs.getBoolean(AppConfig.getInstance().tokenInfo.uid + "friend_remind", true);
    }

    public void setFriendRemind(boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(AppConfig.getInstance().tokenInfo.uid + "friend_remind", value);
        edit.apply();
    }

    public boolean isNearbyAllow() {
        // This key adds an underscore after the uid, "12_CONFIG_NEARBY_ALLOW" for uid 12. Defaults
        // to false.
        return prefs.getBoolean(AppConfig.getInstance().tokenInfo.uid + "_CONFIG_NEARBY_ALLOW", false);
    }

    public void setNearbyAllow(boolean nearbyAllowed) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(AppConfig.getInstance().tokenInfo.uid + "_CONFIG_NEARBY_ALLOW", nearbyAllowed);
        edit.apply();
    }

    public boolean isNewSongPush() {
        // Per uid and off by default, unlike the reminder switches above.
        return prefs.getBoolean(AppConfig.getInstance().tokenInfo.uid + "new_song_push", false);
    }

    public void setNewSongPush(boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(AppConfig.getInstance().tokenInfo.uid + "new_song_push", value);
        edit.apply();
    }

    public boolean isAreaInfoInit() {
        return prefs.getBoolean("CONFIG_AREA_INFO_INIT", false);
    }

    public void setAreaInfoInit(boolean value) {
        Editor editor = prefs.edit();
        editor.putBoolean("CONFIG_AREA_INFO_INIT", value);
        editor.apply();
    }

    public boolean isDownloadOnlyWifi() {
        // Per uid and true by default. play_only_wifi below follows the same layout.
        return prefs.getBoolean(AppConfig.getInstance().tokenInfo.uid + "download_only_wifi", true);
    }

    public void setDownloadOnlyWifi(boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(AppConfig.getInstance().tokenInfo.uid + "download_only_wifi", value);
        edit.apply();
    }

    public boolean isPlayOnlyWifi() {
        return prefs.getBoolean(AppConfig.getInstance().tokenInfo.uid + "play_only_wifi", true);
    }

    public void setPlayOnlyWifi(boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(AppConfig.getInstance().tokenInfo.uid + "play_only_wifi", value);
        edit.apply();
    }

    public boolean isRedShowSet() {
        return prefs.getBoolean("red_show_set", true);
    }

    public void setRedShowSet(boolean show) {
        prefs.edit().putBoolean("red_show_set", show).apply();
    }

    //是否第一次展示红点 id 编码后作为键
    public boolean isRedDotForUrl(String Id) {
        // The id is encoded before it becomes part of the key, so any id string fits in a key.
        // Returns false until setRedDotForUrl marks it.
        return prefs.getBoolean("RED_DOT_FOR_URL_" + Base64Codec.encode(Id), false);
    }

    public void setRedDotForUrl(String id) {
        final String key = "RED_DOT_FOR_URL_" + Base64Codec.encode(id);
        final Editor editor = prefs.edit();
        // Only true is ever written here. Once marked, an id reads true until the entry is cleared
        // by some other means.
        editor.putBoolean(key, true);
        editor.apply();
    }

    private String buildRoomKey(int roomId) {
        // roomId 305 gives "KRoom_ID_305". saveKtvRoom and the trimming in getKtvRoomHistory both
        // use this, so they address the same entry.
        return roomKeyPrefix + roomId;
    }

    /**
     * 保存K歌房数据
     *
     */
    public void saveKtvRoom(KtvRoomSearchInfo room) {

        // A null room is ignored.
        if (room != null) {
            String key = buildRoomKey(room.roomId);
            // The remove and the put are separate apply calls. The net result is one entry per
            // roomId, holding the JSON of the latest save.
            if (roomPrefs.contains(key)) {
                roomPrefs.edit().remove(key).apply();
            }

            roomPrefs.edit().putString(key, GsonHelper.toJson(room)).apply();
        }
    }

    /**
     * 获取最近进过的房间名列表
     */

    public List<KtvRoomSearchInfo> getKtvRoomHistory() {
        // Parses every entry in the room store as KtvRoomSearchInfo and orders them by the class's own
        // compareTo. Only the first maxRoomHistory (20) are returned, and the rest are deleted
        // from storage, so the store is trimmed on read, not on save. Returns null, not an empty
        // list, when nothing is stored.
        List<KtvRoomSearchInfo> list;
        Map<String, ?> data = roomPrefs.getAll();
        List<KtvRoomSearchInfo> datas = null;
        if (data != null && !data.isEmpty()) {
            List<KtvRoomSearchInfo> rooms = new ArrayList<>();
            for (Map.Entry<String, ?> item : data.entrySet()) {
                KtvRoomSearchInfo roomInfo = null;
                // The cast assumes every value in the room file is a String. Any other type stored
                // there would throw a ClassCastException. An entry that parses to null is skipped.
                roomInfo = GsonHelper.fromJson((String) item.getValue(), KtvRoomSearchInfo.class);

                if (roomInfo != null) {
                    rooms.add(roomInfo);
                }
            }

            Collections.sort(rooms);

            // Worked case: 23 stored rooms produce a list of the first 20 after sorting, and the
            // remaining 3 keys are deleted. With 20 or fewer, the sorted list itself is returned.
            if (rooms.size() > maxRoomHistory) {
                list = new ArrayList<>();
                int i = 0;
                for (KtvRoomSearchInfo r : rooms) {
                    // Post-increment checks the index before counting, so indices 0 to 19 are kept
                    // and every later one is removed.
                    if (i++ < maxRoomHistory) {
                        list.add(r);
                    } else {
                        // Each removal is its own apply. The trim therefore changes storage as a
                        // side effect of a read.
                        roomPrefs.edit().remove(buildRoomKey(r.roomId)).apply();
                    }
                }
            } else {
                list = rooms;
            }
        } else {
            // datas is null at this point, so an empty or missing room file returns null.
            list = datas;
        }
        return list;
    }

    //是否显示Ktv状态
    public boolean isShowKtvStatus() {
        return prefs.getBoolean("show_ktv_status", true);
    }

    public void setShowKtvStatus(boolean value) {
        Editor editor = prefs.edit();
        editor.putBoolean("show_ktv_status", value);
        editor.apply();
    }

    //Ktv是否发送K歌统计数据
    public boolean isKtvSendStatistics() {
        return prefs.getBoolean("ktv_send_statistics", false);
    }

    public void setKtvSendStatistics(boolean value) {
        Editor editor = prefs.edit();
        editor.putBoolean("ktv_send_statistics", value);
        editor.apply();
    }

    /**
     * Ktv米呀引导
     */
    public boolean isMtvGuide() {
        return prefs.getBoolean("CONFIG_MTV_GUIDE", true);
    }

    public void setMtvGuide(boolean value) {
        Editor editor = prefs.edit();
        editor.putBoolean("CONFIG_MTV_GUIDE", value);
        editor.apply();
    }

    /**
     * K歌上麦引导
     */
    public boolean isKtvGuideImMicQueueExchange() {
        return prefs.getBoolean("CONFIG_KTV_GUIDE_IM_MIC_QUEUE_EXCHANGE", true);
    }

    public void setKtvGuideImMicQueueExchange(boolean value) {
        Editor editor = prefs.edit();
        editor.putBoolean("CONFIG_KTV_GUIDE_IM_MIC_QUEUE_EXCHANGE", value);
        editor.apply();
    }

    public void setSongListDataset(String set){
        // The string is stored as given. The getter returns null until something has been set.
        prefs.edit().putString("song_list_dataset_already_changed", set).apply();
    }
    public String getSongListDataset(){
        return prefs.getString("song_list_dataset_already_changed", null);
    }
    public boolean isShowSplash() {
        // Read by the constructor to decide whether the install flag is checked at all. Defaults
        // to true.
        return prefs.getBoolean("CONFIG_SHOW_SPLASH", true);
    }

    public boolean isAutoExchange() {
        // Per uid and off by default.
        return prefs.getBoolean("setting_auto_exchange_" + AppConfig.getInstance().tokenInfo.uid, false);
    }

    public void setAutoExchange(boolean auto_exchange) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("setting_auto_exchange_" + AppConfig.getInstance().tokenInfo.uid, auto_exchange);
        edit.apply();
    }

    public void setAutoExchangeDontRemind(boolean auto_exchange) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("auto_exchange_dont_remind_" + AppConfig.getInstance().tokenInfo.uid, auto_exchange);
        edit.apply();
    }

    // 接任务，值为 "次数,时间"
    public void setEventTask(String action, String value) {
        // Passing null removes the key, because SharedPreferences treats a null string put as a
        // removal. isEventTaskAvailable uses that to reset a stale record.
        prefs.edit().putString("event_task_" + action + "_" + AppConfig.getInstance().tokenInfo.uid, value).apply();
    }

    public String getEventTask(String action) {
        return prefs.getString("event_task_" + action + "_" + AppConfig.getInstance().tokenInfo.uid, null);
    }

    /**
     * The first call stores "1,<now>". Later calls add one to the count but keep the first
     * timestamp, so "1,T" becomes "2,T" and "2,T" becomes "3,T".
     */
    public void recordEventTask(String action) {
        final Editor editor = prefs.edit();
        String value = getEventTask(action);
        long timeMillis = System.currentTimeMillis();
        int count = 1;
        if (!TextUtils.isEmpty(value)) {
            // A stored value without a comma, or with non-numeric parts, throws
            // ArrayIndexOutOfBoundsException or NumberFormatException here.
            String[] split = value.split(",");
            count = Integer.parseInt(split[0]);
            count++;
            timeMillis = Long.parseLong(split[1]);
        }
        editor.putString("event_task_" + action + "_" + AppConfig.getInstance().tokenInfo.uid, count + "," + timeMillis).apply();
    }

    public boolean isEventTaskAvailable(String action, int count) {
        String value = getEventTask(action);
        // Returns false when nothing is recorded for the action, so availability requires at least
        // one recordEventTask call.
        if (!TextUtils.isEmpty(value)) {
            String[] split = value.split(",");
            long timeMillis = Long.parseLong(split[1]);
            Date date = new Date(System.currentTimeMillis());
            Date time = new Date(timeMillis);
            long l = date.getTime() - time.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Calendar dates are compared only when the stored time is earlier than now. A stored
            // time equal to or later than now skips the checks and returns true.
            if (l > 0) {
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                int nowYear = c.get(Calendar.YEAR);
                int nowMouth = c.get(Calendar.MONTH);
                int nowday = c.get(Calendar.DAY_OF_MONTH);
                c.setTime(time);
                int inputYear = c.get(Calendar.YEAR);
                int inputMouth = c.get(Calendar.MONTH);
                int inputday = c.get(Calendar.DAY_OF_MONTH);
                // A record from an earlier year, month or day in the device calendar is deleted
                // and false is returned. The next recordEventTask then starts again from
                // "1,<now>".
                if (inputYear < nowYear) {
                    setEventTask(action, null);
                    return false;
                } else if (inputYear == nowYear) {
                    if (inputMouth < nowMouth) {
                        setEventTask(action, null);
                        return false;
                    } else if (inputMouth == nowMouth) {
                        if (inputday < nowday) {
                            setEventTask(action, null);
                            return false;
                        } else if (inputday == nowday && Integer.parseInt(split[0]) < count) {
                            return false;
                        }
                    }
                }
            }
            // Also reached when the stored year or month is later than now, because those branches
            // make no check.
            return true;
        }
        return false;
    }

    public int getFeedMode() {
        return prefs.getInt("feed_mode", 0);
    }

    public void setFeedMode(int feedMode) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("feed_mode", feedMode);
        edit.apply();
    }

    public void setEnableAac(boolean enable_aac) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("enable_aac", enable_aac);
        edit.apply();
    }

    public boolean isEnableAac() {
        return prefs.getBoolean("enable_aac", true);
    }

    // 云端备份恢复
    public void setHasRecovery(boolean hasRecovery) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("has_recovery", hasRecovery);
        edit.apply();
    }

    public boolean hasRecovery() {
        return prefs.getBoolean("has_recovery", false);
    }

    // 上传歌曲列表容错
    public void saveUploadSongList(int socre, List<SingRecordData> mRecordList) {
        final Editor editor = prefs.edit();
        // The key is uid, "_upload_song_list_" and the score: uid 12 with score 80 gives
        // "12_upload_song_list_80". A null list writes null, which removes the key, and
        // getUploadSongList then returns null.
        editor.putString(AppConfig.getInstance().tokenInfo.uid + "_upload_song_list_" + socre, mRecordList == null ? null : GsonHelper.toJson(mRecordList));
        editor.apply();
    }

    public void addUploadSong(int socre, SingRecordData data) {
        final Editor editor = prefs.edit();
        List<SingRecordData> uploadSongList = getUploadSongList(socre);
        if (uploadSongList == null) uploadSongList = new ArrayList<>();
        // New entries go in at index 0, so the saved list runs newest first.
        uploadSongList.add(0, data);

        editor.putString(AppConfig.getInstance().tokenInfo.uid + "_upload_song_list_" + socre, uploadSongList == null ? null : GsonHelper.toJson(uploadSongList));
        editor.apply();
    }

    public void updateUploadSong(int socre, SingRecordData data) {
        if (data == null) return;
        List<SingRecordData> uploadSongList = getUploadSongList(socre);
        // Returns without writing when nothing is stored or the list is empty, so an update never
        // creates a list.
        if (uploadSongList == null || (uploadSongList != null && uploadSongList.size() == 0)) return;
        int index = -1;
        for (int i = 0, size = uploadSongList.size(); i < size; i++) {
            SingRecordData temp = uploadSongList.get(i);

            // Matches on musicID and finalMp3Path together. A stored entry with a null
            // finalMp3Path throws a NullPointerException when it is reached.
            if (temp.musicID == data.musicID && temp.finalMp3Path.equals(data.finalMp3Path)) {
                index = i;
                break;
            }
        }

        if (index >= 0) {
            uploadSongList.set(index, data);
        }

        // Saved even when no entry matched, which rewrites the same list unchanged.
        saveUploadSongList(socre, uploadSongList);
    }

    public List<SingRecordData> getUploadSongList(int score) {
        // Returns null when the key is missing or empty. Otherwise the list is parsed with the
        // generic type supplied by SingRecordListType.
        String verifyusers = prefs.getString(AppConfig.getInstance().tokenInfo.uid + "_upload_song_list_" + score, null);
        List<SingRecordData> shareData = null;
        if (!TextUtils.isEmpty(verifyusers)) {
            shareData = GsonHelper.fromJson(verifyusers, new SingRecordListType(this).getType());
        }
        return shareData;
    }

    public void setPraisedSong(long mid, boolean praised) {
        // Per uid and song: uid 12 with mid 7 gives "CONFIG_PARISE_SONG_12_7". isPraisedSong
        // returns false when the key is absent.
        prefs.edit().putBoolean("CONFIG_PARISE_SONG_" + AppConfig.getInstance().tokenInfo.uid + "_" + mid, praised).apply();
    }

    public boolean isPraisedSong(long mid) {
        return prefs.getBoolean("CONFIG_PARISE_SONG_" + AppConfig.getInstance().tokenInfo.uid + "_" + mid, false);
    }

    public void setLastTime(String id, long time) {
        final Editor editor = prefs.edit();
        // The key is id plus "_time" and is not scoped by uid. getLastTime returns 0 for an
        // unknown id.
        editor.putLong(id + "_time", time);
        editor.apply();
    }

    public long getLastTime(String id) {
        return prefs.getLong(id + "_time", 0);
    }

    public int getKtvLastRoom() {
        return prefs.getInt("ktv_last_room", 0);
    }

    public void setKtvLastRoom(int roomId) {
        final Editor editor = prefs.edit();
        editor.putInt("ktv_last_room", roomId);
        editor.apply();
    }

    public String getIpAddress() {
        // Falls back to this built-in address until setIpAddress stores another value.
        return prefs.getString("ip_address", "203.0.113.5");
    }

    public void setIpAddress(String ip) {
        final Editor editor = prefs.edit();
        editor.putString("ip_address", ip);
        editor.apply();
    }

    public String getSlotValue(int part, int key) {
        // The key is the two ints joined by "_": part 3 with key 5 gives "3_5". Returns null when
        // unset.
        return prefs.getString(part + "_" + key, null);
    }

    public void setSlotValue(int part, int key, String value) {
        final Editor editor = prefs.edit();
        editor.putString(part + "_" + key, value);
        editor.apply();
    }

    public boolean isDeleteAutoRecord(int playlistId) {
        // Defaults to true for each playlist id until setDeleteAutoRecord stores a value.
        return prefs.getBoolean("delete_auto_record_" + playlistId, true);
    }

    public void setDeleteAutoRecord(int playlistId, boolean delete) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("delete_auto_record_" + playlistId, delete);
        edit.apply();
    }



    //存放 ga 上报时间列表
    public int recordDailyReport() {
        HashSet<String> def = new HashSet<>();
        // The stored set is copied because a set returned by getStringSet must not be modified.
        // Writing a new instance is also what makes the change persist.
        Set<String> ga_report_time = new HashSet<>(prefs.getStringSet(scopedKey("ga_report_time"), def));
        int origSize = ga_report_time.size();
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd");
        // The day string uses a two-digit year and the device's default time zone. All calls on
        // the same local day therefore produce the same string.
        String today = format.format(new Date());
        ga_report_time.add(today);
        int endSize = ga_report_time.size();
        // When today is already in the set, nothing is written and the current size is returned.
        // With two earlier days stored, the first call today saves and returns 3, and later calls
        // today return 3 without writing.
        if (origSize == endSize) return origSize;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putStringSet(scopedKey("ga_report_time"), ga_report_time);
        edit.apply();
        return endSize;
    }

    public int getGaReportCount(){
       HashSet<String> def = new HashSet<>();
       // Count of distinct days recorded so far. The set is only read here, so it is not copied.
       Set<String> ga_report_time = prefs.getStringSet(scopedKey("ga_report_time"), def);
       return ga_report_time.size();
    }

    /**
     * With scopeId 0 the key comes back unchanged. With scopeId 7, "ga_report_time" becomes
     * "7_ga_report_time", so every scoped setting moves to a separate key.
     */
    public String scopedKey(String key) {
        if (scopeId > 0) {
            return scopeId + "_" + key;
        }
        return key;
    }

    public void saveVerifyCode(String phone) {
        final Editor editor = prefs.edit();
        editor.putString("CONFIG_LAST_VERIFY_CODE_PHONE", phone);
        // The phone and the time are written in one apply. isVerifyCodeExpired reads them as a
        // pair.
        editor.putLong("CONFIG_LAST_VERIFY_CODE_TIME", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * 检测校验码是否失效
     */
    public boolean isVerifyCodeExpired(String phone, int expired) {
        final String lastPhone = prefs.getString("CONFIG_LAST_VERIFY_CODE_PHONE", "");
        // The phone is compared ignoring case. No saved phone, or a different one, counts as
        // expired.
        if (TextUtils.isEmpty(lastPhone) || !lastPhone.equalsIgnoreCase(phone)) {
            return true;
        }

        final long lastTime = prefs.getLong("CONFIG_LAST_VERIFY_CODE_TIME", 0);
        // expired is in seconds. With expired 60 and a code sent 30 s ago, 30000 > 60000 is false,
        // so the code is valid; at 61 s it is expired. expired * 1000 is int arithmetic and
        // overflows above 2147483 seconds.
        if (lastTime <= 0 || System.currentTimeMillis() - lastTime > expired * 1000) {
            return true;
        }

        return false;
    }

    public void saveLastPhoneRegion(PhoneRegion region) {
        final String json = GsonHelper.toJson(region);
        final Editor editor = prefs.edit();
        editor.putString("CONFIG_LAST_PHONE_REGION_NEW", json);
        // commit writes synchronously on the calling thread, unlike the apply used elsewhere.
        // getLastPhoneRegion calls this while it is reading.
        editor.commit();
    }

    /**
     * 获取上一次选中的地区
     */
    public PhoneRegion getLastPhoneRegion() {
        final String json = prefs.getString("CONFIG_LAST_PHONE_REGION_NEW", "");
        PhoneRegion region = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                region = GsonHelper.fromJson(json, PhoneRegion.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing entry, a failed parse, or an empty countryCode falls back to the "CN" region,
        // which is saved so later reads find it.
        if (region == null || TextUtils.isEmpty(region.countryCode)) {
            region = PhoneRegions.findRegion("CN");//不知道位置默认国区
            saveLastPhoneRegion(region);
        } else {
            // A known code returns the table entry looked up by the upper-cased code, so "cn"
            // becomes "CN" and the other stored fields are ignored. An unknown code returns the
            // parsed object as it was stored.
            PhoneRegion region1 = PhoneRegions.findRegion(region.countryCode.toUpperCase());
            if (region1 != null) {
                return region1;
            }
        }

        return region;
    }

    public boolean isJoinChorusRemind(){
        // Per uid and true by default, with the same uid-first key layout as the other reminder
        // switches.
        return prefs.getBoolean(AppConfig.getInstance().tokenInfo.uid + "join_chorus_remind", true);
    }

    public void setJoinChorusRemind(boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(AppConfig.getInstance().tokenInfo.uid + "join_chorus_remind", value);
        edit.apply();
    }

    public void setGiftGivingRemind(boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(AppConfig.getInstance().tokenInfo.uid + "gift_giving_remind", value);
        edit.apply();
    }

    public boolean isDisabledHighStereo () {
        // These flags go through scopedKey, so a positive scopeId gives them separate keys from
        // the unscoped settings.
        return prefs.getBoolean(scopedKey("DISABLED_HIGH_STEREO"), false);
    }
    public boolean isDisabledMusicOriginal () {
        return prefs.getBoolean(scopedKey("DISABLED_MUSIC_ORIGINAL"), false);
    }
    public void setDisabledHighStereo(boolean ifDisabled) {
        final Editor editor = prefs.edit();
        editor.putBoolean(scopedKey("DISABLED_HIGH_STEREO"), ifDisabled);
        editor.apply();
    }
    public void setDisabledMusicOriginal (boolean ifDisabled) {
        final Editor editor = prefs.edit();
        editor.putBoolean(scopedKey("DISABLED_MUSIC_ORIGINAL"), ifDisabled);
        editor.apply();
    }

    public void setHaveLancheGooglePlay(boolean havePlayed) {
        final Editor editor = prefs.edit();
        editor.putBoolean(scopedKey("HAVE_LANCHE_GOOGLE_PLAY_STORE"), havePlayed);
        editor.apply();
    }
    //是否是开启弹幕 默认开启
    public boolean isBarrageSwitch() {
        return prefs.getBoolean(scopedKey("barrage_switch"), true);
    }
    //弹幕的开关
    public void setBarrageSwitch(boolean value) {
        final Editor editor = prefs.edit();
        editor.putBoolean(scopedKey("barrage_switch"), value);
        editor.apply();
    }
    public boolean isHaveLancheGooglePlay() {
        return prefs.getBoolean(scopedKey("HAVE_LANCHE_GOOGLE_PLAY_STORE"), false);
    }

    public void setKtvPlayOriginal (boolean ktvPlayOriginal) {
        final Editor editor = prefs.edit();
        editor.putBoolean("ktv_play_original", ktvPlayOriginal);
        editor.apply();
    }

    public boolean isKtvPlayOriginal () {
        return prefs.getBoolean("ktv_play_original", false);
    }

    /**
     * 声音 美颜
     */
    // 降噪
    public boolean isEnableDenoise () {
        // Defaults when unset: denoise on, dermabrasion off with a value of 60, face-lift and eye
        // levels 1, beauty level 2.
        return prefs.getBoolean("enable_denoise", true);
    }
    public void setEnableDenoise (boolean ifEnable) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("enable_denoise", ifEnable);
        edit.apply();
    }

    // 磨皮
    public boolean isEnableDermabrasion () {
        return prefs.getBoolean("enable_dermabrasion", false);
    }
    public void setEnableDermabrasion (boolean ifEnable) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("enable_dermabrasion", ifEnable);
        edit.apply();
    }

    // 磨皮值
    public int getDermabrasionValue () {
        return prefs.getInt("dermabrasion_value", 60);
    }
    public void setDermabrasionValue (int value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("dermabrasion_value", value);
        edit.apply();
    }

    // 美颜
    // 瘦脸登记
    public int getFaceLiftLevel() {
        return prefs.getInt("face_lift_level", 1);
    }
    public void setFaceLiftLevel(int value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("face_lift_level", value);
        edit.apply();
    }
    // 大眼等级
    public int getEyeLevel() {
        return prefs.getInt("eye_level", 1);
    }
    public void setEyeLevel(int value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("eye_level", value);
        edit.apply();
    }
    // 美颜等级
    public int getBeautyLevel() {
        return prefs.getInt("beauty_level", 2);
    }
    public void setBeautyLevel(int value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("beauty_level", value);
        edit.apply();
    }

    // 记录录音设置
    // 伴奏音量
    public float getRecordMusicVolume () {
        return prefs.getFloat("RECORD_MUSIC_VOLUME", 1.0f);
    }

    public void setRecordMusicVolume (float value) {
        Editor edit = prefs.edit();
        edit.putFloat("RECORD_MUSIC_VOLUME", value);
        edit.apply();
        // The new value is posted after apply. Because apply updates the in-memory preferences at
        // once, a subscriber that calls getRecordMusicVolume already sees it. Each record setter
        // below posts under its own event code.
        EventBus.getDefault().post(new EventMessage2(2012, value));
    }

    // 伴奏音调
    public int getRecordMusicTone () {
        return prefs.getInt("RECORD_MUSIC_TONE", 0);
    }

    public void setRecordMusicTone (int value) {
        Editor edit = prefs.edit();
        edit.putInt("RECORD_MUSIC_TONE", value);
        edit.apply();
        EventBus.getDefault().post(new EventMessage2(2013, value));
    }

    // 混响类型
    public int getRecordReverType () {
        return prefs.getInt("RECORD_REVER_TYPE", 0);
    }

    public void setRecordReverType (int value) {
        Editor edit = prefs.edit();
        edit.putInt("RECORD_REVER_TYPE", value);
        edit.apply();
        EventBus.getDefault().post(new EventMessage2(2004, value));
    }

    // 自定义混响
    public String getRecordReverCustom1 () {
        String custom = prefs.getString("RECORD_REVER_CUSTOM1", "");
        // The value is stored encoded and decoded on read, so setRecordReverCustom1 and this
        // getter have to stay symmetric.
        return Base64Codec.decode(custom);
    }

    public void setRecordReverCustom1 (String value) {
        Editor edit = prefs.edit();
        edit.putString("RECORD_REVER_CUSTOM1", Base64Codec.encode(value));
        edit.apply();
    }

    // 录音音量
    public float getRecordVoiceVolume () {
        return prefs.getFloat("RECORD_VOICE_VOLUME", 1.0f);
    }

    public void setRecordVoiceVolume (float value) {
        Editor edit = prefs.edit();
        edit.putFloat("RECORD_VOICE_VOLUME", value);
        edit.apply();
        EventBus.getDefault().post(new EventMessage2(2011, value));
    }

    // 记录安装包版本名称
    public String getAppVersionName() {
        return prefs.getString("APP_VERSION_NAME", "");
    }
    // 记录安装包版本名称
    public void setAppVersionName(String versionName) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("APP_VERSION_NAME", versionName);
        edit.apply();
    }

    // 反馈信息
    public void setFeedbackTemp (String msg) {
        SharedPreferences.Editor edit = prefs.edit();
        // Scoped key, so a draft saved under one scopeId is not visible under another.
        edit.putString(scopedKey("FEEDBACK_TEMP"), msg);
        edit.apply();
    }

    public String getFeedbackTemp () {
        return prefs.getString(scopedKey("FEEDBACK_TEMP"), "");
    }

    // 聊天表情: one set for the chat panel and the message renderers; FaceConfigTask loads it.
    private EmojiManager emojiManager;

    /**
     * synchronized, so concurrent first calls create only one EmojiManager. Every later call
     * returns that same instance.
     */
    public synchronized EmojiManager getEmojiManager() {
        if (emojiManager == null) {
            emojiManager = new EmojiManager();
        }
        return emojiManager;
    }
}
