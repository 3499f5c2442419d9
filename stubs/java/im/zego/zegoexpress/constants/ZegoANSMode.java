// Stand-in for the ZEGO Express SDK's ZegoANSMode (no voice engine here).
package im.zego.zegoexpress.constants;

public enum ZegoANSMode {
    SOFT
}
