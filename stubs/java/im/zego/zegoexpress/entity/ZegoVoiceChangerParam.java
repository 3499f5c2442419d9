// Stand-in for the ZEGO Express SDK's ZegoVoiceChangerParam (no voice engine here): a pitch shift.
package im.zego.zegoexpress.entity;

public class ZegoVoiceChangerParam {
    public float pitch;
}
