// Stand-in for the ZEGO Express SDK's ZegoMediaPlayerAudioChannel (no voice engine here).
package im.zego.zegoexpress.constants;

public enum ZegoMediaPlayerAudioChannel {
    ALL
}
