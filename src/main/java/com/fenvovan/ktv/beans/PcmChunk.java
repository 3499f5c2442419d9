/*
 * Bare holder pairing a byte array with an int size field.
 */
package com.fenvovan.ktv.beans;

public class PcmChunk {
    public byte[] data;
    public int size;
}
