package com.fenvovan.websocket;

import com.fenvovan.AppConfig;
import com.fenvovan.model.TokenInfo;
import com.obtalin.im.IMProtoControler;

/**
 * The IM connection as the newer screens reach it: connect() joins the IM with the session's uid
 * and token (nothing happens without a session), disconnect() leaves it. The connection itself is
 * IMProtoControler's; the screens spell the shared instance both instance and INSTANCE.
 */
public class WebSocketProxy {
    public static final WebSocketProxy INSTANCE = new WebSocketProxy();
    public static final WebSocketProxy instance = INSTANCE;

    private WebSocketProxy() {
    }

    public void connect() {
        TokenInfo token = AppConfig.getInstance().tokenInfo;
        if (token != null) {
            IMProtoControler.getInstance().login(token.uid, token.tokenValue);
        }
    }

    public void disconnect() {
        IMProtoControler.getInstance().logout();
    }
}
