// Stand-in for the ZEGO Express SDK's ZegoMediaPlayerNetworkEvent (no voice engine here).
package im.zego.zegoexpress.constants;

public enum ZegoMediaPlayerNetworkEvent {
    BUFFER_BEGIN
}
