package com.zego;

/**
 * The custom reverb as the settings panel shows it, one whole number per parameter: room size,
 * reverberance, damping and stereo width in percent, wet and dry gain in dB, pre-delay in ms.
 */
public class ZegoReverbAdvancedBean {
    public int roomSize;
    public int reverberance;
    public int damping;
    public int wetGain;
    public int dryGain;
    public int preDelay;
    public int stereoWidth;
}
