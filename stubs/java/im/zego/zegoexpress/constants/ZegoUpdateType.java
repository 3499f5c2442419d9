// Stand-in for the ZEGO Express SDK's ZegoUpdateType (no voice engine here).
package im.zego.zegoexpress.constants;

public enum ZegoUpdateType {
    ADD,
    DELETE
}
