// Stand-in for the ZEGO Express SDK's ZegoScenario (no voice engine here).
package im.zego.zegoexpress.constants;

public enum ZegoScenario {
    KARAOKE
}
