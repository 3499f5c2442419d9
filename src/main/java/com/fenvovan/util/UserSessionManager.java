package com.fenvovan.util;

import com.fenvovan.AppConfig;
import com.fenvovan.model.TokenInfo;

/**
 * The signed-in session as some screens read it: each field is AppConfig's current TokenInfo
 * (uid, token, status), under the name the screen uses.
 */
public class UserSessionManager {
    private static final UserSessionManager instance = new UserSessionManager();

    public TokenInfo tokenInfo;
    public TokenInfo session;
    public TokenInfo currentUser;
    public TokenInfo account;

    public static UserSessionManager getInstance() {
        TokenInfo current = AppConfig.getInstance().tokenInfo;
        instance.tokenInfo = current;
        instance.session = current;
        instance.currentUser = current;
        instance.account = current;
        return instance;
    }
}
