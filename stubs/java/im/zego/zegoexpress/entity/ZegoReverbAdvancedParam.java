// Stand-in for the ZEGO Express SDK's ZegoReverbAdvancedParam (no voice engine here): custom reverb settings.
package im.zego.zegoexpress.entity;

public class ZegoReverbAdvancedParam {
    public float roomSize;
    public float reverberance;
    public float damping;
    public float wetGain;
    public float dryGain;
    public float preDelay;
    public float stereoWidth;
}
