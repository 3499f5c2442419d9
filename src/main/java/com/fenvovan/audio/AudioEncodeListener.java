/*
 * Events that an encode thread reports to its owner; each one is invoked on the encoder's handler
 * thread.
 */
package com.fenvovan.audio;

public interface AudioEncodeListener
{
    void onClose(AudioEncodeThread encodeThread);

    void onData(AudioEncodeThread encodeThread, AudioBuffer buffer);

    void onStopped(AudioEncodeThread encodeThread);

    void onReady(AudioEncodeThread encodeThread);

    void onPause(AudioEncodeThread encodeThread);
}
