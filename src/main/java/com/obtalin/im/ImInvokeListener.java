package com.obtalin.im;

public interface ImInvokeListener {
    void onInvoke(String data);

    void onKtvVoice(int uid, int param1, int param2, int seq, byte[] data);

    void onPresenterVoiceData(int uid, int seq, byte[] data);

    void onKaraMessage(int roomId, int role, int who, String param);
}
