// Stand-in for the ZEGO Express SDK's ZegoAudioSampleRate (no voice engine here).
package im.zego.zegoexpress.constants;

public enum ZegoAudioSampleRate {
    ZEGO_AUDIO_SAMPLE_RATE_8K
}
