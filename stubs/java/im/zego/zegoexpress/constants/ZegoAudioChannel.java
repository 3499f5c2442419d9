// Stand-in for the ZEGO Express SDK's ZegoAudioChannel (no voice engine here).
package im.zego.zegoexpress.constants;

public enum ZegoAudioChannel {
    STEREO
}
