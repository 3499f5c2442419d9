package com.fenvovan.audio;

/**
 * A source of the microphone's PCM while someone talks in a room: prepared once, then started and
 * paused as the talking starts and stops, and stopped (released) at the end.
 */
public interface VoiceMoveCalc {

    interface Listener {
        /**
         * Only the first size bytes of pcm are valid, and only during the call.
         */
        void onVoiceData(VoiceMoveCalc calc, byte[] pcm, int size);
    }

    void setListener(Listener listener);

    boolean prepare();

    void start();

    void pause();

    void stop();
}
