/*
 * Reads and writes the voice-room sound settings in a private preferences file, with each setter
 * saving its change through apply. The custom reverb travels as a ZegoReverbAdvancedBean:
 * getZegoReverbAdvanced fills a bean from storage, setZegoReverbAdvanced writes all seven fields,
 * and convertReverbAdvancedParam copies a bean field by field into the engine's
 * ZegoReverbAdvancedParam. The percent pairs let a 0-100 bar stand for each parameter by mapping
 * linearly over that parameter's range, rounding in both directions.
 */
package com.zego;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvovan.AppApplication;

import im.zego.zegoexpress.constants.ZegoReverbPreset;
import im.zego.zegoexpress.constants.ZegoVoiceChangerPreset;
import im.zego.zegoexpress.entity.ZegoReverbAdvancedParam;

/**
 * Keeps the voice-room sound settings (reverb preset, voice changer preset, custom reverb,
 * headphone monitoring) in their own preferences, and maps each custom reverb parameter to and
 * from a 0-100 bar position. A reverb preset of -1000 stands for the custom reverb.
 */
public class ZegoUtil {
    /**
     * Renaming this file makes every getter fall back to its default, since stored values stay
     * under the old name.
     */
    private static final String PREFS_NAME = "zego_settings";

    // Parameter ranges: room size, reverberance, damping and stereo width 0..100 %, wet and dry
    // gain -20..10 dB, pre-delay 0..200 ms.
    private static final int PERCENT_MIN = 0, PERCENT_MAX = 100;
    /**
     * The gain span is 30 dB, so each bar percent is 0.3 dB; e.g. 33 % gives -20 + 9.9 = -10.1,
     * rounded to -10.
     */
    private static final int GAIN_MIN = -20, GAIN_MAX = 10;
    /**
     * Each percent covers 2 ms, so the bar can only land on even pre-delays; e.g. 37 ms gives
     * 18.5, rounded to 19 %, which maps back to 38 ms.
     */
    private static final int DELAY_MIN = 0, DELAY_MAX = 200;

    /**
     * Looked up on every call, so the class holds no preferences object of its own.
     */
    private static SharedPreferences prefs() {
        return AppApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getReverbPreset() {
        // With nothing stored, the engine's NONE preset value is returned.
        return prefs().getInt("reverb_preset", ZegoReverbPreset.NONE.value());
    }

    public static void setReverbPreset(int preset) {
        // apply saves in the background, but a getter called right after already sees the new
        // value in memory.
        prefs().edit().putInt("reverb_preset", preset).apply();
    }

    public static int getVoiceChangePreset() {
        return prefs().getInt("voice_change_preset", ZegoVoiceChangerPreset.NONE.value());
    }

    public static void setVoiceChangePreset(int preset) {
        prefs().edit().putInt("voice_change_preset", preset).apply();
    }

    public static boolean isHeadphoneMonitorEnable() {
        return prefs().getBoolean("headphone_monitor", false);
    }

    public static void setHeadphoneMonitor(boolean enable) {
        prefs().edit().putBoolean("headphone_monitor", enable).apply();
    }

    /**
     * A new bean each call, filled from storage; never stored values start in the middle of
     * their ranges with no gain.
     */
    public static ZegoReverbAdvancedBean getZegoReverbAdvanced() {
        SharedPreferences p = prefs();
        ZegoReverbAdvancedBean bean = new ZegoReverbAdvancedBean();
        bean.roomSize = p.getInt("reverb_room_size", 50);
        bean.reverberance = p.getInt("reverb_reverberance", 50);
        bean.damping = p.getInt("reverb_damping", 50);
        bean.wetGain = p.getInt("reverb_wet_gain", 0);
        bean.dryGain = p.getInt("reverb_dry_gain", 0);
        // Pre-delay defaults to (0 + 200) / 2 = 100 ms and stereo width to 50 %; gains default to
        // 0 dB, which sits at 67 % of their -20..10 bar.
        bean.preDelay = p.getInt("reverb_pre_delay", (DELAY_MIN + DELAY_MAX) / 2);
        bean.stereoWidth = p.getInt("reverb_stereo_width", (PERCENT_MIN + PERCENT_MAX) / 2);
        return bean;
    }

    public static void setZegoReverbAdvanced(ZegoReverbAdvancedBean bean) {
        // All seven fields go into one editor, so a single apply stores the whole reverb together.
        prefs().edit()
                .putInt("reverb_room_size", bean.roomSize)
                .putInt("reverb_reverberance", bean.reverberance)
                .putInt("reverb_damping", bean.damping)
                .putInt("reverb_wet_gain", bean.wetGain)
                .putInt("reverb_dry_gain", bean.dryGain)
                .putInt("reverb_pre_delay", bean.preDelay)
                .putInt("reverb_stereo_width", bean.stereoWidth)
                .apply();
    }

    /**
     * The stored custom reverb in the engine's form.
     */
    public static ZegoReverbAdvancedParam getReverbAdvancedParam() {
        return convertReverbAdvancedParam(getZegoReverbAdvanced());
    }

    public static ZegoReverbAdvancedParam convertReverbAdvancedParam(ZegoReverbAdvancedBean bean) {
        ZegoReverbAdvancedParam param = new ZegoReverbAdvancedParam();
        // No range check happens here; each value is assigned as it is.
        param.roomSize = bean.roomSize;
        param.reverberance = bean.reverberance;
        param.damping = bean.damping;
        param.wetGain = bean.wetGain;
        param.dryGain = bean.dryGain;
        param.preDelay = bean.preDelay;
        param.stereoWidth = bean.stereoWidth;
        return param;
    }

    public static int getRoomSizePercent(int value) {
        // For the four 0..100 parameters the mapping is one to one, e.g. 42 gives 42 and back.
        return toPercent(value, PERCENT_MIN, PERCENT_MAX);
    }

    public static int getRoomSizeByPercent(int percent) {
        return fromPercent(percent, PERCENT_MIN, PERCENT_MAX);
    }

    public static int getReverberancePercent(int value) {
        return toPercent(value, PERCENT_MIN, PERCENT_MAX);
    }

    public static int getReverberanceByPercent(int percent) {
        return fromPercent(percent, PERCENT_MIN, PERCENT_MAX);
    }

    public static int getDampingPercent(int value) {
        return toPercent(value, PERCENT_MIN, PERCENT_MAX);
    }

    public static int getDampingByPercent(int percent) {
        return fromPercent(percent, PERCENT_MIN, PERCENT_MAX);
    }

    public static int getStereoWidthPercent(int value) {
        return toPercent(value, PERCENT_MIN, PERCENT_MAX);
    }

    public static int getStereoWidthByPercent(int percent) {
        return fromPercent(percent, PERCENT_MIN, PERCENT_MAX);
    }

    public static int getWetGainPercent(int value) {
        return toPercent(value, GAIN_MIN, GAIN_MAX);
    }

    public static int getWetGainByPercent(int percent) {
        return fromPercent(percent, GAIN_MIN, GAIN_MAX);
    }

    public static int getDryGainPercent(int value) {
        return toPercent(value, GAIN_MIN, GAIN_MAX);
    }

    public static int getDryGainByPercent(int percent) {
        return fromPercent(percent, GAIN_MIN, GAIN_MAX);
    }

    public static int getPreDelayPercent(int value) {
        return toPercent(value, DELAY_MIN, DELAY_MAX);
    }

    public static int getPreDelayByPercent(int percent) {
        return fromPercent(percent, DELAY_MIN, DELAY_MAX);
    }

    // Example: a gain of -5 dB in -20..10 is at 50 %, and 50 % maps back to -5.
    private static int toPercent(int value, int min, int max) {
        // Multiplying by 100f makes the division floating point; values outside min..max are not
        // clamped, e.g. a 15 dB gain gives 116.67, rounded to 117.
        return Math.round((value - min) * 100f / (max - min));
    }

    private static int fromPercent(int percent, int min, int max) {
        // Math.round rounds ties up, e.g. 5 % of the gain range gives -18.5, which becomes -18.
        return Math.round(min + percent * (max - min) / 100f);
    }
}
