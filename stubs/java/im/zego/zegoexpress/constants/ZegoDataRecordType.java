// Stand-in for the ZEGO Express SDK's ZegoDataRecordType (no voice engine here).
package im.zego.zegoexpress.constants;

public enum ZegoDataRecordType {
    ONLY_AUDIO
}
