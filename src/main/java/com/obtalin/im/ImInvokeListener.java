/*
 * Callbacks handed to IMProto.start: invoke strings, KTV and presenter voice bytes, and karaoke
 * room messages.
 */
package com.obtalin.im;

public interface ImInvokeListener {
    void onInvoke(String data);

    void onKtvVoice(int direction, int uid, int queueNum, int sendCount, byte[] data);

    void onPresenterVoiceData(int uid, int seq, byte[] data);

    void onKaraMessage(int roomId, int role, int who, String param);
}
