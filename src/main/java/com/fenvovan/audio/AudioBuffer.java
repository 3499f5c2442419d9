/*
 * Mutable holder for a pooled byte array, its used length, end flag, timestamp and extras.
 */
package com.fenvovan.audio;

public class AudioBuffer
{
    public byte[] data;
    public int length;
    public boolean isEof;
    public int timestamp;
    public Object extras;
}
