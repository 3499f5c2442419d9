// Stand-in for the ZEGO Express SDK's ZegoDataRecordConfig (no voice engine here): where and what to record.
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoDataRecordType;

public class ZegoDataRecordConfig {
    public String filePath;
    public ZegoDataRecordType recordType;
}
