// Stand-in for the ZEGO Express SDK's ZegoReverbPreset (no voice engine here): the reverb presets by number.
package im.zego.zegoexpress.constants;

public enum ZegoReverbPreset {
    NONE(0),
    RECORDING_STUDIO(5),
    KTV(7),
    POPULAR(8),
    ROCK(9),
    VOCAL_CONCERT(10);

    private final int value;

    ZegoReverbPreset(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The preset with this number, or null for an unknown number. */
    public static ZegoReverbPreset getZegoReverbPreset(int value) {
        for (ZegoReverbPreset preset : values()) {
            if (preset.value == value) {
                return preset;
            }
        }
        return null;
    }
}
