// Stand-in for the ZEGO Express SDK's ZegoDataRecordProgress (no voice engine here): how far a recording has got.
package im.zego.zegoexpress.entity;

public class ZegoDataRecordProgress {
    /** Recorded time in milliseconds. */
    public long duration;
}
