/*
 * Base class for the app's login methods, with a per-class instance cache and lookup by type name.
 * A subclass collects input through login and setArgs, then builds the server request with
 * buildRequest. Results go to a LoginCallback or a LoginResultListener, each cleared after its
 * first use so an attempt reports once. getCurrentWay restores the way that matches the last saved
 * uid and token.
 */
package app.user.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.fenvovan.AppSettings;
import com.fenvovan.net.UrlParams;
import com.fenvovan.util.CommonUtils;

import java.util.HashMap;

public abstract class LoginWay {
    /**
     * Holds one instance per subclass, so state such as tokens set on a way persists between login
     * attempts.
     */
    private static HashMap<Class<? extends LoginWay>, LoginWay> instances = new HashMap<>();

    public static LoginWay getOrCreate(Class<? extends LoginWay> clazz) {
        LoginWay way = instances.get(clazz);
        if (way == null) {
            // If the class cannot be instantiated, the error is printed and null is returned with
            // nothing cached, so the next call tries again.
            try {
                way = clazz.newInstance();
                instances.put(clazz, way);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return way;
    }

    // 根据上次保存的登录信息恢复登录方式
    public static LoginWay getCurrentWay() {
        int uid = AppSettings.getInstance().getLastUid();
        String token = AppSettings.getInstance().getLastToken();

        // A saved session needs both a positive uid and a non-empty token; otherwise null is
        // returned.
        boolean hasUidAndToken = uid > 0 & !TextUtils.isEmpty(token);
        if (hasUidAndToken) {
            String method = AppSettings.getInstance().getLastLoginMethod();
            LoginWay way = null;

            // With no saved method name, the way is inferred: a saved Facebook token picks
            // Facebook, else a saved account and password pick RaidCall, else the result is null.
            // An inferred way is saved with its type name, uid and token.
            if (TextUtils.isEmpty(method)) {
                String account = AppSettings.getInstance().getLastAccount();
                String password = AppSettings.getInstance().getLastPassword();
                if (!CommonUtils.isNullOrEmpty(AppSettings.getInstance().getLastFbToken())) {
                    way = getOrCreate(FacebookLoginWay.class);
                } else if (!CommonUtils.isNullOrEmpty(account) && !CommonUtils.isNullOrEmpty(password)) {
                    way = getOrCreate(RaidCallLoginWay.class);
                }

                if (way != null) {
                    AppSettings.getInstance().saveLoginInfo(way.getTypeName(), uid, token);
                }
            } else {
                way = forName(method);
            }
            return way;
        }
        return null;
    }

    /**
     * Unknown, null or empty names fall back to RaidCallLoginWay; matching is case-sensitive, so
     * "Guest" gives the guest way but "guest" gives RaidCall.
     */
    public static LoginWay forName(String name) {
        if (!TextUtils.isEmpty(name)) {
            switch (name) {
                case "Facebook":
                    return LoginWay.getOrCreate(FacebookLoginWay.class);

                case "RaidCall":
                    return LoginWay.getOrCreate(RaidCallLoginWay.class);

                case "Phone":
                    return LoginWay.getOrCreate(PhoneLoginWay.class);

                case "Line":
                    return LoginWay.getOrCreate(LineLoginWay.class);

                case "Guest":
                    return LoginWay.getOrCreate(GuestLoginWay.class);
                case "FenvoVan":
                    return LoginWay.getOrCreate(FenvoVanLoginWay.class);
                default:
                    break;
            }
        }

        return LoginWay.getOrCreate(RaidCallLoginWay.class);
    }

    public abstract LoginWay login(Activity activity, Object... args);

    public abstract String getAccountName();

    public abstract void setArgs(String... args);

    public abstract UrlParams buildRequest();

    public abstract String getTypeName();

    public boolean isEnabled() {
        return true;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private LoginCallback callback;
    private LoginResultListener resultListener;

    public void release() {
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void setResultListener(LoginResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Each notify method forwards to its target once and then clears it, so later notifications
     * are dropped until a new callback or listener is set.
     */
    public void notifyResult(int resultCode, Object obj) {
        if (resultListener != null) {
            resultListener.onResult(this, resultCode, obj);
            resultListener = null;
        }
    }

    public void notifyFailure(int resultCode, String message) {
        if (callback != null) {
            callback.onFailure(this, resultCode, message);
            callback = null;
        }
    }

    public void notifyCancel() {
        if (callback != null) {
            callback.onCancel(this);
            callback = null;
        }
    }

    public void notifySuccess() {
        if (callback != null) {
            callback.onSuccess(this);
            callback = null;
        }
    }

    public interface LoginCallback {
        void onSuccess(LoginWay loginWay);

        void onFailure(LoginWay loginWay, int resultCode, String message);

        void onCancel(LoginWay loginWay);
    }

    public interface LoginResultListener {
        void onResult(LoginWay way, int resultCode, Object obj);
    }
}
