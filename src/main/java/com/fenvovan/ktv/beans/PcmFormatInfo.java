/*
 * Holds channel count, sample rate and PCM length; toString prints all three on one brace-wrapped
 * line.
 */
package com.fenvovan.ktv.beans;

public class PcmFormatInfo {
    public int channels;
    public int sampleRate;
    public int pcmLength;

    @Override
    public String toString() {
        return String.format("{ channel:%d, rate:%d, pcmlength:%d }", this.channels, this.sampleRate, this.pcmLength);
    }
}
