// Stand-in for the ZEGO Express SDK's ZegoDataRecordState (no voice engine here, so no recording state is ever
// reported).
package im.zego.zegoexpress.constants;

public enum ZegoDataRecordState {
}
