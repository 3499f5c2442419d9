package com.obtalin.im;

/**
 * The IM events IMProtoControler decodes from the native library's invoke strings.
 */
public interface ImListener {
    void onLogined();

    void onLoginFailed(int code);

    /**
     * code 1 means the connection is back.
     */
    void onReconnecting(int code);

    void onDisconnect(int code);

    void onChatMessage(int uid, String nick, long timeStamp, int type, String content);

    void onHaloMessage(int domain, int code, String data);
}
