// Stand-in for the ZEGO Express SDK's ZegoPublishChannel (no voice engine here).
package im.zego.zegoexpress.constants;

public enum ZegoPublishChannel {
    MAIN
}
