// Stand-in for the ZEGO Express SDK's ZegoVoiceChangerPreset (no voice engine here): the voice changer presets by
// number.
package im.zego.zegoexpress.constants;

public enum ZegoVoiceChangerPreset {
    NONE(0),
    MEN_TO_WOMEN(2),
    WOMEN_TO_MEN(4),
    ANDROID(7),
    ETHEREAL(8),
    MALE_MAGNETIC(9),
    FEMALE_FRESH(10);

    private final int value;

    ZegoVoiceChangerPreset(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The preset with this number, or null for an unknown number. */
    public static ZegoVoiceChangerPreset getZegoVoiceChangerPreset(int value) {
        for (ZegoVoiceChangerPreset preset : values()) {
            if (preset.value == value) {
                return preset;
            }
        }
        return null;
    }
}
