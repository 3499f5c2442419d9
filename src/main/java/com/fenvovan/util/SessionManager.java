package com.fenvovan.util;

import app.user.login.LoginWay;
import com.fenvovan.controller.LoginController;

/**
 * The login session as some screens ask for it; the state and the requests are LoginController's.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    public static SessionManager get() {
        return instance;
    }

    /**
     * True while a real login is still needed; showLogin then also offers the login dialog.
     */
    public boolean checkLogin(boolean showLogin) {
        return LoginController.getInstance().checkLogin(showLogin);
    }

    public boolean isLoggingIn() {
        return LoginController.getInstance().isLoggingIn();
    }

    public void login(LoginWay way) {
        LoginController.getInstance().login(way);
    }

    public void cancelLogin() {
        LoginController.getInstance().cancelLogin();
    }
}
