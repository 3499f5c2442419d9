// Stand-in for the ZEGO Express SDK's ZegoAudioEffectPlayConfig (no voice engine here): how an effect sound is played.
package im.zego.zegoexpress.entity;

public class ZegoAudioEffectPlayConfig {
    public int playCount;
    public boolean isPublishOut;
}
