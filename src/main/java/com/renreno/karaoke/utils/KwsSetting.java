/*
 * Defines the adjustable audio-effect settings, each with a title string resource, an allowed
 * range, a step and a display format, plus two static helpers that map a 0–100 progress value onto
 * a range and back. The format strings use java.util.Formatter syntax, the same syntax
 * KwsAddSubView.setValue applies to its own format field.
 */
package com.renreno.karaoke.utils;

import com.fenvovan.R;

/**
 * The fields are public and not final, and each enum constant is a single instance, so a write to
 * any field changes that setting for the whole process.
 */
public enum  KwsSetting {
    MOVE_VOICE(R.string.move_voice,        -2000,    2000,    0,    "%.0f ms"),     // 音视频延时调节:   -2000~2000 ms
    HUMAN_VOICE(R.string.voice_volume,     0,        1,       0,    "%.2f"),        // 人声音量-G:         0~1
    ACCOMPANIMENT_VOLUME(R.string.music_volume, 0,        1,       0,    "%.2f"),        // 伴奏音量-G:         0~1
    NOISE_REDUCTION_GATE_VALVE(R.string.thr_noise, -90,      -15,     15,   "%.0f dB"),    // 降噪阈值-dB:        -90~-15
    NOISE_ATTACK(R.string.thr_noise_att,    0,        1000,    1,    "%.0f ms"),     // 噪声Attack-ms:       0~1000
    NOISE_RATIO(R.string.thr_noise_rat,      0,        4,       1,    "%.0f/4"),         // 噪声Ratio:           0~4
    CMP_THRESHOLD(R.string.thr_thr,      -14,      0,       1,    "%.0f dB"),    // 压缩阈值-dB:        -14~0
    CMP_ATTACK(R.string.thr_att,       0,        1000,    1,    "%.0f ms"),     // 压缩Attack-ms:       0~1000
    CMP_RATIO(R.string.thr_rat,         0,        4,       1,    "%.0f/4"),         // 压缩Ratio:           0~4
    CMP_HOLD(R.string.thr_hold,        0,        1000,    1,    "%.0f ms"),     // 压缩Hold-ms:         0~1000
    MAKE_UP(R.string.thr_make_up,      0,        6,       1,    "%.0f dB"),    // 压缩Makeup-dB:       0~6
    /**
     * The format is empty, and KwsAddSubView.setValue shows an empty-format value as a truncated
     * int instead of formatting it.
     */
    KEY(R.string.audio_key,            -12,      12,      1,    ""),               // 音调:               -12~12
    DELAY(R.string.echo_delay,           0,        800,     0,    "%.0f ms"),     // 延时:               0~800
    ATTENUATION(R.string.attenuation,     0.01,     0.6,     0,    "%.2f"),        // 衰减:               0.01~0.6
    ROOM_SIZE(R.string.echo_room_size,     0.001,    0.9,     0,    "%.3f"),        // 空间:               0.001~0.9
    STEREO_WIDE(R.string.stereo_width,      0.001,    0.9,     0,    "%.3f"),        // 立体声宽度:       0.001~0.9
    DRY_SOUND(R.string.pure_vocal,        0.001,    0.9,     0,    "%.3f"),        // 纯人声:            0.001~0.9
    WET_SOUND(R.string.not_pure_vocal,        0.001,    0.9,     0,    "%.3f"),        // 非纯人声:         0.001~0.9
    SCATTER(R.string.degree_of_scattering,        0.001,    0.9,     0,    "%.3f"),        // 分散度:            0.001~0.9
    /**
     * titleId is 0 here rather than a string resource.
     */
    TONE(0,                                 -12,      12,      1,    ""),               // 音色:              -12~12
    /**
     * %% is the Formatter escape for a literal percent sign, so 150 shows as "150%".
     */
    HZ32(R.string.hz32,                      0,        200,     1,    "%.0f%%"),           // 32 Hz             0~200
    HZ64(R.string.hz64,                      0,        200,     1,    "%.0f%%"),           // 64 Hz             0~200
    HZ128(R.string.hz128,                      0,        200,     1,    "%.0f%%"),           // 128 Hz             0~200
    HZ256(R.string.hz256,                      0,        200,     1,    "%.0f%%"),           // 256 Hz             0~200
    HZ512(R.string.hz512,                      0,        200,     1,    "%.0f%%"),           // 512 Hz             0~200
    HZ1K(R.string.hz1k,                      0,        200,     1,    "%.0f%%"),           // 1 KHz             0~200
    HZ2K(R.string.hz2k,                      0,        200,     1,    "%.0f%%"),           // 2 KHz             0~200
    HZ4K(R.string.hz4k,                      0,        200,     1,    "%.0f%%"),           // 4 KHz             0~200
    HZ8K(R.string.hz8k,                      0,        200,     1,    "%.0f%%"),           // 8 KHz             0~200
    HZ16K(R.string.hz16k,                     0,        200,     1,    "%.0f%%");           // 16 KHz             0~200

    public double min;
    public double max;
    public double step;
    public String  format;
    public int titleId;

    /**
     * The arguments are stored unchanged, and nothing checks that min is below max or that step
     * fits the range.
     */
    KwsSetting(int titleId, double min, double max, double step, String format) {
        this.titleId = titleId;
        this.min = min;
        this.max = max;
        this.step = step;

        this.format = format;
    }

    /**
     * Maps progress 0–100 linearly onto [min, max]. For MOVE_VOICE, progress 25 gives -2000 + 25 *
     * 4000 / 100 = -1000. Progress outside 0–100 is not clamped and gives values outside the
     * range.
     */
    public static double convertByProgress(int progress, double min, double max) {
        return min + progress * (max - min) / 100.0;
    }

    /**
     * Inverts convertByProgress, but the int cast truncates toward zero, so a round trip can
     * drift. For ATTENUATION, 0.3 gives 0.29 * 100 / 0.59 ≈ 49.15, which becomes 49 and maps back
     * to about 0.2991.
     */
    public static int convertToProgress(double value , double min, double max) {
        return  (int) ((value - min) * 100 / (max - min));
    }
}
