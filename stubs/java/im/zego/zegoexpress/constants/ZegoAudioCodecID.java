// Stand-in for the ZEGO Express SDK's ZegoAudioCodecID (no voice engine here).
package im.zego.zegoexpress.constants;

public enum ZegoAudioCodecID {
    DEFAULT
}
