/*
 * Callback that delivers one raw PCM block and the number of valid bytes in it.
 */
package com.fenvovan.audio;

public interface AudioCallbacks
{
    public interface PcmListener
    {
        void onPcmData(byte[] data, int len);
    }
}
