/*
 * Static helpers over a native audio library that convert byte arrays of two-byte samples to
 * floats and back, optionally running the floats through a Limiter first; the allocating variants
 * take their arrays from the shared BufferPool.
 */
package com.obtalin.audio;

import com.fenvovan.api.BufferPool;

public class AudioToolbox {
    public static boolean enabled = false, verbose = false;
    public native static void bytesToFloats(byte[] src, float[] dst, int numSamples);
    public native static void floatsToBytes(float[] src, byte[] dst, int numSamples);


    public native static int getVersion(byte[] version);
    
    public native static int mixAudio(float[] retval, float[] mix, float[] orig, int numSamples);
    public native static int adjustVolume(float vol, float[] retval, float[] orig, int numSamples);
    public native static int stereoToMono(float[] retval, float[] orig, int numSamples);
    public native static int monoToStereo(float[] retval, float[] orig, int numSamples);
    
    static {
        System.loadLibrary("auraj");
    }
    
    public static float[] convertBytes(byte[] src, float[] dst) {
        // The sample count is src.length / 2, so a trailing odd byte is ignored: 1025 bytes give
        // 512 samples, and dst needs room for that many.
        bytesToFloats(src, dst, src.length / 2);
        return dst;
    }

    public static float[] toFloats(byte[] src) {
        float[] dst = BufferPool.getInstance().obtainFloats(src.length / 2);
        bytesToFloats(src, dst, src.length / 2);
        return dst;
    }

    public static byte[] limitToBytes(float[] floats, byte[] bytes, Limiter limiter) {
        if (limiter != null) {
            // Same array as source and destination, so the caller's floats are limited in place
            // before conversion.
            limiter.process(floats, floats, floats.length);
        }
        floatsToBytes(floats, bytes, floats.length);
        return bytes;
    }
    
    public static byte[] limitToNewBytes(float[] floats, Limiter limiter) {
        if (limiter != null) {
            limiter.process(floats, floats, floats.length);
        }
        // Two bytes per float: 512 floats take a 1024-byte array.
        byte[] bytes = BufferPool.getInstance().obtainBytes(floats.length * 2);
        floatsToBytes(floats, bytes, floats.length);
        return bytes;
    }
}
