// Stand-in for the ZEGO Express SDK's ZegoAudioDataCallbackBitMask (no voice engine here): which audio an observer
// asks for, as bits.
package im.zego.zegoexpress.constants;

public enum ZegoAudioDataCallbackBitMask {
    CAPTURED(1),
    PLAYBACK(2);

    private final int value;

    ZegoAudioDataCallbackBitMask(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
