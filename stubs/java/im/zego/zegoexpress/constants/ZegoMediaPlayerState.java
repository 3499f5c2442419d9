// Stand-in for the ZEGO Express SDK's ZegoMediaPlayerState (no voice engine here, so no player state is ever
// reported).
package im.zego.zegoexpress.constants;

public enum ZegoMediaPlayerState {
}
