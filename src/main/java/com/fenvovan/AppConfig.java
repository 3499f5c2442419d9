/*
 * Keeps one lazily built instance that every screen shares, so its tokenInfo and clientInfo are
 * common state. Most accessors hand straight through to AppSettings, and several pairs are aliases
 * of one stored value: voice and record volume, tone and music pitch, record and reverb type,
 * use-original and original-as-music, auto and wallet auto exchange. The rest read and write keys
 * of a private preferences file and fall back to fixed defaults when a key was never written. The
 * first getInstance call needs the application object and ConnectionManager to be ready, because
 * the constructor reads both.
 */
package com.fenvovan;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvovan.model.PhoneRegion;
import com.fenvovan.model.TitledIdHolder;
import com.fenvovan.model.TokenInfo;
import com.fenvovan.model.gson.AccountInfo;

/**
 * The session and the options of the running app: the signed-in user's token, the client's
 * version, and the options of the sing, room, feed and debug screens. Options AppSettings keeps
 * are read and written there; the others are kept in the "app_config" preferences.
 */
public class AppConfig {
    /**
     * Set on the first getInstance call and never replaced after that.
     */
    private static AppConfig instance;

    /** The signed-in user; uid 0 and an empty token when nobody is signed in. */
    public TokenInfo tokenInfo = new TokenInfo();
    /**
     * Built together with this object, so ConnectionManager's version is read once, when AppConfig
     * is first requested.
     */
    public ClientInfo clientInfo = new ClientInfo();

    /**
     * Holds only the keys that AppSettings does not keep, such as last_login_time, the room
     * volumes, privacy_mode and the debug flags.
     */
    private final SharedPreferences prefs;

    private AppConfig() {
        // Needs AppApplication.getInstance() to return the running application.
        prefs = AppApplication.getInstance().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    /**
     * The method is synchronized so that two threads making the first call at the same moment
     * cannot build two objects, each with its own tokenInfo.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Version and channel of this client; code is the version code and text the version name.
     */
    public static class ClientInfo extends TitledIdHolder {
        public String channel = "GooglePlay";

        ClientInfo() {
            // code and text are fixed at construction and do not follow later version changes.
            code = ConnectionManager.getInstance().getVersionCode();
            text = ConnectionManager.getInstance().getVersionName();
        }

        /**
         * Returns the same text as getVersionName.
         */
        public String getVersion() {
            return text;
        }

        public String getVersionName() {
            return text;
        }

        public String getUserId() {
            // Reads the uid through the singleton on every call, so it follows sign-in changes. A
            // uid of 12345 gives "12345", and nobody signed in gives "0".
            return String.valueOf(AppConfig.getInstance().tokenInfo.uid);
        }
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    /**
     * Public access to the same AppSettings singleton that settings() returns internally.
     */
    public AppSettings getSettings() {
        return AppSettings.getInstance();
    }

    private AppSettings settings() {
        return AppSettings.getInstance();
    }

    // 账号与登录
    public AccountInfo getAccountInfo() {
        return settings().getLastAccountInfo();
    }

    public String getLoginWay() {
        return settings().getLastLoginMethod();
    }

    public String getLastAccount() {
        return settings().getLastAccount();
    }

    /** Time of a sign-in from another device that is still to be reported; 0 when none. */
    public long getLastLoginTime() {
        // Returns 0 until setLastLoginTime stores a value.
        return prefs.getLong("last_login_time", 0);
    }

    public void setLastLoginTime(long time) {
        // apply() writes to disk in the background, but getLastLoginTime sees the new value at
        // once.
        prefs.edit().putLong("last_login_time", time).apply();
    }

    /** True when no code went to this phone within the last seconds. */
    public boolean canRequestLoginCode(String phone, int seconds) {
        // Example: with seconds 60, a code sent to this phone 30 seconds ago returns false, and
        // one sent 90 seconds ago returns true.
        return settings().isVerifyCodeExpired(phone, seconds);
    }

    public void recordLoginCodeSent(String phone) {
        // This call starts the window that canRequestLoginCode checks for the same phone.
        settings().saveVerifyCode(phone);
    }

    public PhoneRegion getPhoneRegion() {
        return settings().getLastPhoneRegion();
    }

    public void savePhoneRegion(PhoneRegion region) {
        settings().saveLastPhoneRegion(region);
    }

    // 录音设置: volumes 0..2, tone and pitch in semitones
    public float getMusicVolume() {
        return settings().getRecordMusicVolume();
    }

    public void setMusicVolume(float volume) {
        settings().setRecordMusicVolume(volume);
    }

    public float getVoiceVolume() {
        return settings().getRecordVoiceVolume();
    }

    public void setVoiceVolume(float volume) {
        settings().setRecordVoiceVolume(volume);
    }

    public float getRecordVolume() {
        // Reads the same stored value as getVoiceVolume, so either name changes both.
        return settings().getRecordVoiceVolume();
    }

    public void setRecordVolume(float volume) {
        settings().setRecordVoiceVolume(volume);
    }

    public int getTone() {
        return settings().getRecordMusicTone();
    }

    public void setTone(int tone) {
        settings().setRecordMusicTone(tone);
    }

    public int getMusicPitch() {
        // Reads the same stored value as getTone.
        return settings().getRecordMusicTone();
    }

    public void setMusicPitch(int pitch) {
        settings().setRecordMusicTone(pitch);
    }

    /** Reverb: 0 room, 1 ktv, 2 concert, -1 theater, 4 custom. */
    public int getRecordType() {
        return settings().getRecordReverType();
    }

    public void setRecordType(int type) {
        settings().setRecordReverType(type);
    }

    public int getReverbType() {
        // Reads the same stored value as getRecordType, with the same meaning for each number.
        return settings().getRecordReverType();
    }

    public int getRecordMode() {
        // Nothing in this class writes record_mode, so it stays 0 unless it is written elsewhere.
        return prefs.getInt("record_mode", 0);
    }

    /** Sing over the original vocal instead of the accompaniment. */
    public boolean isUseOriginal() {
        return settings().isSingMode();
    }

    public void setUseOriginal(boolean useOriginal) {
        settings().setSingMode(useOriginal);
    }

    public boolean useOriginalAsMusic() {
        // Reads the same flag as isUseOriginal.
        return settings().isSingMode();
    }

    public boolean useM4aFormat() {
        return settings().isEnableAac();
    }

    public boolean isEchoEnabled() {
        return prefs.getBoolean("echo_enabled", false);
    }

    /** Pitch scoring of the karaoke engines. */
    public boolean isKaraokeOptionEnabled() {
        // Defaults to true, so scoring stays on until the key is stored as false.
        return prefs.getBoolean("karaoke_option", true);
    }

    public boolean isMusicModeHidden() {
        return prefs.getBoolean("music_mode_hidden", false);
    }

    // 美颜: skin smoothing
    public boolean isSkinEnabled() {
        return settings().isEnableDermabrasion();
    }

    public void setSkinEnabled(boolean enabled) {
        settings().setEnableDermabrasion(enabled);
    }

    public int getSkinLevel() {
        return settings().getDermabrasionValue();
    }

    public void setSkinLevel(int level) {
        settings().setDermabrasionValue(level);
    }

    // K歌房声音: seek bar values 0..100, pitch offset -8..8
    public float getCaptureVolume() {
        // The default of 50 is the middle of the 0..100 range.
        return prefs.getFloat("capture_volume", 50);
    }

    public void setCaptureVolume(float volume) {
        prefs.edit().putFloat("capture_volume", volume).apply();
    }

    public float getMediaPlayerVolume() {
        return prefs.getFloat("media_player_volume", 50);
    }

    public void setMediaPlayerVolume(float volume) {
        prefs.edit().putFloat("media_player_volume", volume).apply();
    }

    public int getPitchOffset() {
        // The default of 0 means no pitch shift.
        return prefs.getInt("pitch_offset", 0);
    }

    public void setPitchOffset(int offset) {
        prefs.edit().putInt("pitch_offset", offset).apply();
    }

    /** Numbers kept under a key, comma separated; null when none or unreadable. */
    public double[] getDoubleArray(String key) {
        String text = prefs.getString(key, null);
        // A missing key and an empty string both give null.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // split drops trailing empty parts, so "1,2," reads as two numbers. A leading or doubled
        // comma leaves an empty part, and parsing that empty part fails.
        String[] parts = text.split(",");
        double[] values = new double[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                // Example: "1.5,2,-3" gives {1.5, 2.0, -3.0}.
                values[i] = Double.parseDouble(parts[i]);
            }
        } catch (NumberFormatException e) {
            // One bad part discards the whole array. For example, "1,x" gives null, not {1.0}.
            return null;
        }
        return values;
    }

    public void putDoubleArray(String key, double[] values) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            // Puts a comma before every value except the first. Double's text form is used, so {1,
            // 2.5} is stored as "1.0,2.5" and getDoubleArray reads it back unchanged.
            text.append(i == 0 ? "" : ",").append(values[i]);
        }
        // An empty array is stored as "", which getDoubleArray returns as null rather than an
        // empty array.
        prefs.edit().putString(key, text.toString()).apply();
    }

    // 网络与提醒
    public boolean isDownloadWifiOnly() {
        return settings().isDownloadOnlyWifi();
    }

    public void setDownloadWifiOnly(boolean wifiOnly) {
        settings().setDownloadOnlyWifi(wifiOnly);
    }

    public boolean isPlayWifiOnly() {
        return settings().isPlayOnlyWifi();
    }

    public void setPlayWifiOnly(boolean wifiOnly) {
        settings().setPlayOnlyWifi(wifiOnly);
    }

    public boolean isNewSongPushEnabled() {
        return settings().isNewSongPush();
    }

    public boolean isFansPushEnabled() {
        return settings().isFansRemind();
    }

    public boolean isFriendsPushEnabled() {
        return settings().isFriendRemind();
    }

    public boolean isLikePushEnabled() {
        return settings().isLikeRemind();
    }

    public boolean isCommentPushEnabled() {
        return settings().isCommentRemind();
    }

    public boolean isReplyPushEnabled() {
        return settings().isReplyRemind();
    }

    public boolean isJoinChorusPushEnabled() {
        return settings().isJoinChorusRemind();
    }

    public boolean isBarrageEnabled() {
        return settings().isBarrageSwitch();
    }

    /** Red envelope prompts. */
    public boolean isRedPromptEnabled() {
        return settings().isRedShowSet();
    }

    public void setRedPromptEnabled(boolean enabled) {
        settings().setRedShowSet(enabled);
    }

    /** Red envelope sound. */
    public boolean isSoundAutoExchange() {
        return settings().isRedEnvelopeSound();
    }

    public void setSoundAutoExchange(boolean enabled) {
        settings().setRedEnvelopeSound(enabled);
    }

    // 钱包
    public boolean isAutoExchange() {
        return settings().isAutoExchange();
    }

    public void setAutoExchange(boolean autoExchange) {
        settings().setAutoExchange(autoExchange);
    }

    public boolean isWalletAutoExchange() {
        // Same flag as isAutoExchange.
        return settings().isAutoExchange();
    }

    public void setWalletAutoExchange(boolean autoExchange) {
        settings().setAutoExchange(autoExchange);
    }

    // 隐私, 动态, 反馈
    public int getPrivacyMode() {
        // The default of 0 applies until setPrivacyMode stores a value.
        return prefs.getInt("privacy_mode", 0);
    }

    public void setPrivacyMode(int mode) {
        prefs.edit().putInt("privacy_mode", mode).apply();
    }

    /** Feed filter: 0 all updates, 1 songs only. */
    public int getFilterType() {
        // Stored in AppSettings, so this class keeps no copy of its own.
        return settings().getFeedMode();
    }

    public void setFilterType(int type) {
        settings().setFeedMode(type);
    }

    public String getFeedbackDraft() {
        return settings().getFeedbackTemp();
    }

    public void setFeedbackDraft(String draft) {
        settings().setFeedbackTemp(draft);
    }

    // 调试
    public boolean isEnableLog() {
        // Every debug flag here defaults to false.
        return prefs.getBoolean("enable_log", false);
    }

    public void setEnableLog(boolean enabled) {
        prefs.edit().putBoolean("enable_log", enabled).apply();
    }

    public boolean isShowDebugInfo() {
        return prefs.getBoolean("show_debug_info", false);
    }

    public void setShowDebugInfo(boolean show) {
        prefs.edit().putBoolean("show_debug_info", show).apply();
    }

    public boolean isSkipCache() {
        return prefs.getBoolean("skip_cache", false);
    }

    public void setSkipCache(boolean skip) {
        prefs.edit().putBoolean("skip_cache", skip).apply();
    }
}
