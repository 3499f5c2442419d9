/*
 * Facebook login way: login clears the current access token and starts a read-permission login
 * through LoginManager. The hosting activity must forward onActivityResult so the CallbackManager
 * can deliver onSuccess, onCancel or onError. On success the token is stored and LoginController
 * is asked to log in with this object. Failures and cancels go through the base notify methods,
 * each with an analytics event added.
 */
package app.user.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.controller.LoginController;
import com.fenvovan.net.UrlParams;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import java.util.Arrays;

public class FacebookLoginWay extends LoginWay implements FacebookCallback<LoginResult> {
    private String accessToken;
    // 大于0时走绑定流程
    private int bindUid;
    private CallbackManager callbackManager;
    /**
     * Registers this object as the callback on the shared LoginManager; when the object is created
     * through LoginWay.getOrCreate, which caches one instance per class, this registration happens
     * once.
     */
    public FacebookLoginWay() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    private void logOutFacebook() {
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setArgs(String... args) {
        // Args are a token and then an optional bind uid, parsed only when exactly two args are
        // given, with 0 meaning plain login; e.g. {"tok","42"} binds to uid 42, while {"tok"} logs
        // in.
        if (args != null && args.length > 0) {
            accessToken = args[0];
            if (args.length == 2) {
                bindUid = CommonUtils.parseIntOr(args[1], 0);
            } else {
                bindUid = 0;
            }
        } else {
            bindUid = 0;
            accessToken = null;
        }
    }

    @Override
    public UrlParams buildRequest() {
        UrlParams params = new UrlParams();
        // A positive bindUid sends the bind command with the token under fb2Token; otherwise a
        // type 2 login is sent with fbToken.
        if (bindUid > 0) {
            params.put("cmd", "user._bindFbForNew");
            params.put("bindUid", String.valueOf(bindUid));
            params.put("fb2Token", accessToken);
        } else {
            params.put("cmd", "user._login");
            params.put("type", "2");
            params.put("fbToken", accessToken);
        }
        return params;
    }

    @Override
    public void release() {
        logOutFacebook();
    }

    @Override
    public void notifySuccess() {
        super.notifySuccess();
        NewUserStats.trackEventWithLabel("FB帳號登入","登入成功");
    }

    @Override
    public void onCancel() {
        ToastUtil.showLong(R.string.face_book_login_bread);
        AppLog.debug("FacebookPlatform", "FacebookCallback.onCancel()");
        NewUserStats.trackEventWithLabel("FB帳號登入","用戶取消登入");
        notifyCancel();
    }

    @Override
    public void onError(FacebookException e) {
        e.printStackTrace();
        String message = e.getMessage();
        ToastUtil.showLong("Facebook Error: " + message);
        // An error mentioning a different Facebook user logs the SDK session out before failure
        // code 999 is reported.
        if (message != null && message.contains("different Facebook user")) {
            logOutFacebook();
        }
        notifyFailure(999, "SDK ERROR:" + message);
    }

    @Override
    public LoginWay login(Activity activity, Object... args) {
        //Logs 'out' the user.
        AccessToken.setCurrentAccessToken(null);

        // Only public_profile is requested; the outcome arrives later through onActivityResult, so
        // this method returns at once.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        return this;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(LoginResult objectPlatformResult) {
        AppLog.debug("FacebookPlatform", "FacebookCallback.onSuccess(), Permissions:" + objectPlatformResult.getAccessToken().getPermissions().toString());
        // Sets the field that buildRequest reads before handing this object to LoginController;
        // bindUid keeps whatever setArgs last set.
        accessToken = objectPlatformResult.getAccessToken().getToken();
        //调登录
        LoginController.getInstance().login(FacebookLoginWay.this);
    }

    @Override
    public String getTypeName() {
        return "Facebook";
    }

    @Override
    public String getAccountName() {
        return "Facebook_" + AppConfig.getInstance().tokenInfo.uid;
    }

    @Override
    public void notifyFailure(int resultCode, String message) {
        super.notifyFailure(resultCode, message);
        NewUserStats.trackEventWithLabel("FB帳號登入","登入失败:" + resultCode + "(" + message + ")");
    }
}
