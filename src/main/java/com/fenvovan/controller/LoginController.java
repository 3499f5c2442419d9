/*
 * Process-wide singleton that runs the login request and holds the current login way. login stores
 * the pending way, queues an HTTP task with id 4001 and posts event 2001. onResult for that id
 * parses the JSON, saves the account through saveAccount on success, reports the outcome to the
 * pending way, then posts event 2002 in every branch except fbUserList. logout clears the token,
 * releases the current way and drops the singleton, so the next getInstance builds a fresh
 * controller.
 */
package com.fenvovan.controller;

import app.user.login.GuestLoginWay;
import app.user.login.LoginWay;
import app.user.login.PhoneLoginWay;
import app.user.login.RaidCallLoginWay;
import app.task.HttpJsonTask;
import app.task.TaskManager;
import com.http.HttpJsonResponse;
import com.fenvovan.AppConfig;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.api.AccountStore;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.GiftManager;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.im.utils.FriendListManager;
import com.fenvovan.model.TokenInfo;
import com.fenvovan.model.gson.AccountInfo;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.ErrorMessages;
import com.fenvovan.util.TimeLogger;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class LoginController extends EventBusHolder implements HttpJsonTask.ResultCallback {

    /**
     * Created lazily by getInstance and set back to null by logout.
     */
    private static LoginController instance;

    /**
     * Set when login queues its request and cleared in onResult and logout, so it marks a request
     * in flight; isLoggingIn and cancelLogin read it.
     */
    private boolean loggedIn = false;
    private String errorMessage = "";
    private int loginStatus;
    /**
     * Current login way: seeded from LoginWay.getCurrentWay(), replaced by saveAccount and nulled
     * by logout; null means no account is in use.
     */
    private LoginWay loginProvider;
    private boolean accountReady = false;

    /**
     * Way used by the latest login call; onResult reports to it, so a second login before the
     * result arrives makes the earlier result go to the newer way.
     */
    private LoginWay pendingLogin;

    private LoginController() {
        loginProvider = LoginWay.getCurrentWay();
        if (loginProvider != null) {
            this.accountReady = true;
        }
    }

    public static LoginController getInstance() {
        if (instance == null) {
            instance = new LoginController();
        }
        return instance;
    }

    /**
     * Removes queued task 4001 only while a request is in flight; loggedIn itself is not changed
     * here.
     */
    public void cancelLogin() {
        if (loggedIn) {
            TaskManager.getInstance().removeTask(4001);
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getStatus() {
        return loginStatus;
    }

    public boolean isPasswordLogin() {
        return loginProvider != null && loginProvider instanceof GuestLoginWay;
    }

    public boolean isThirdPartyLogin() {
        return loginProvider != null
                && (loginProvider instanceof RaidCallLoginWay || loginProvider instanceof PhoneLoginWay);
    }


    public boolean isLoggingIn() {
        return loggedIn;
    }

    AlertDialog loginDialog = null;

    /**
     * The top activity is both the dialog host and the source of every string; the two listeners
     * are passed in the order of the login and cancel labels.
     */
    public void showLoginDialog() {
        loginDialog = DialogUtils.showUpdateDialog(ActivityStackManager.getInstance().getTopActivity(),
                ActivityStackManager.getInstance().getTopActivity().getString(R.string.please_login),
                ActivityStackManager.getInstance().getTopActivity().getString(R.string.need_login_to_next),
                ActivityStackManager.getInstance().getTopActivity().getString(R.string.login),
                ActivityStackManager.getInstance().getTopActivity().getString(R.string.cancel),
                new GuestLoginClickListener(this),
                new LoginDialogDismissClickListener(this));
    }

    /**
     * A null provider is ignored. The task id 4001 is what onResult and cancelLogin match on.
     */
    public void login(LoginWay provider) {
        if (provider != null) {
            pendingLogin = provider;
            String url = pendingLogin.buildRequest().build(false, true);
            AppLog.error("Chat", "Login------------->"  + url);
            HttpJsonTask task = new HttpJsonTask(4001, url);
            task.setResultCallback(this);
            TaskManager.getInstance().addTask(task);
            loggedIn = true;
            EventBus.getDefault().post(new EventMessage2(2001, pendingLogin));
        }
    }


    /**
     * When clearSaved is true the stored login info for this way is overwritten with uid 0 and an
     * empty token. setArgs runs before release. Because instance becomes null, callers must fetch
     * getInstance again rather than keep this object.
     */
    public void logout(boolean clearSaved) {
        if (loggedIn) {
            cancelLogin();
        }
        AppConfig.getInstance().tokenInfo.uid = 0;
        AppConfig.getInstance().tokenInfo.tokenValue = "";
        if (loginProvider != null) {
            if (clearSaved) {
                AppSettings.getInstance().saveLoginInfo(loginProvider.getTypeName(), 0, "");
            }
            loginProvider.setArgs();
            loginProvider.release();
            loginProvider = null;
        }
        accountReady = false;
        loggedIn = false;
        instance = null;
    }


    /**
     * Makes provider the current login way and overwrites info.timestamp. The token fields are set
     * before setMyUid reads uid.
     */
    public void saveAccount(LoginWay provider, AccountInfo info) {
        this.loginProvider = provider;
        TokenInfo tokenInfo = AppConfig.getInstance().tokenInfo;
        tokenInfo.uid = info.uid;
        tokenInfo.tokenValue = info.token;
        info.timestamp = System.currentTimeMillis();
        UserInfoManager manager = UserInfoManager.getInstance();
        manager.setMyUid(tokenInfo.uid);
        manager.refreshMyInfo();
        AppSettings.getInstance().saveLoginInfo(info.loginWay, tokenInfo.uid, tokenInfo.tokenValue);
        AppSettings.getInstance().saveAccountInfo(info);
        accountReady = true;
        FriendListManager.getInstance().loadFriends(true, true);
        GiftManager.getInstance().fetchGiftList();
    }

    @Override
    public void onResult(int code, int arg1, JSONObject result) {
        // loggedIn is cleared first so every branch below ends the in-flight state.
        if (4001 == code) {
            loggedIn = false;
            HttpJsonResponse res = new HttpJsonResponse(result);
            // Success with user saves the account; success with fbUserList hands the list to the
            // pending way and returns early; success without user reports code 998 with the
            // server_error text; any failure reports res.code with its mapped message. A body
            // holding both user and fbUserList takes the first branch.
            if (res.isSuccess() && result.has("user")) {
                AppLog.debug("LoginController", "logged");
                JSONObject user = res.optJSONObject("user");
                loginStatus = res.optInt("status", -1);
                // If user is not an object nothing is saved, yet event 2002 is still posted with
                // flag 1.
                if (user != null) {
                    AccountInfo account = new AccountInfo();
                    account.account = pendingLogin.getAccountName();
                    account.nick =  user.optString("nick", "");
                    account.uid = user.optInt("uid", 0);
                    account.loginWay = pendingLogin.getTypeName();
                    account.token = user.optString("token", "");
                    account.timestamp = System.currentTimeMillis();
                    account.hasLoginPassword = user.optBoolean("hasLoginPassword");
                    System.out.println("rclogin--------------------------" + user.optBoolean("hasLoginPassword"));
                    if (pendingLogin instanceof PhoneLoginWay){
                        account.extras = ((PhoneLoginWay) pendingLogin).getArea();
                    }
                    // After this call loginProvider equals pendingLogin, so the checks below read
                    // the way that just logged in.
                    saveAccount(pendingLogin, account);
                    AppLog.error("LoginController", "LoginManger.ins().canPutAccount:" + loginProvider.getAccountName());
                    if (loginProvider.isEnabled()){
                        AppLog.error("LoginController", "LoginManger.ins().canPutAccount over");
                        AccountStore.getInstance().saveAccount(account);
                    }
                    loginProvider.notifySuccess();
                }
            } else if (res.isSuccess() && result.has("fbUserList")) {
                pendingLogin.notifyResult(res.getCode(), result.optJSONArray("fbUserList"));
                return;
            } else if (res.isSuccess() && !result.has("user")){
                errorMessage = ActivityStackManager.getInstance().getTopActivity().getString(R.string.server_error);
                pendingLogin.notifyFailure(998, errorMessage);
            } else {
                errorMessage = ErrorMessages.getErrorMessage(res.code);
                pendingLogin.notifyFailure(res.code, errorMessage);
            }
            TimeLogger timeLogger = TimeLogger.create("post ON_LOGIN_RESULT");
            // The flag is 1 for any successful response, even when no account was saved; the
            // TimeLogger measures only this post.
            EventBus.getDefault().post(new EventMessage2(2002, res.isSuccess() ? 1 : 0, pendingLogin));
            timeLogger.stop();
        }
    }

    // Returns true while a real login is still needed; optionally shows the login dialog then.
    public boolean checkLogin(boolean showLogin) {
        // Example: no way or a GuestLoginWay gives true; a RaidCall or phone way gives false.
        boolean needLogin = loginProvider == null || isPasswordLogin();
        if (needLogin && showLogin) {
            showLoginDialog();
        }
        return needLogin;
    }



}
