// Stand-in for the ZEGO Express SDK's ZegoAudioEffectPlayer: no voice engine here, so no effect is played.
package im.zego.zegoexpress;

import im.zego.zegoexpress.entity.ZegoAudioEffectPlayConfig;

public class ZegoAudioEffectPlayer {

    ZegoAudioEffectPlayer() {
    }

    public void start(int audioEffectID, String path, ZegoAudioEffectPlayConfig config) {
    }
}
