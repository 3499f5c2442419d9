/*
 * Uid-and-password login way: login opens SdLoginActivity with a prefilled uid and a
 * change-account flag, and the entered credentials arrive later through setArgs. buildRequest
 * sends a by-uid login with the URL-decoded password, and on success the uid and the password as
 * given are saved as the last account.
 */
package app.user.login;

import android.app.Activity;
import android.content.Intent;

import com.fenvovan.AppSettings;
import com.fenvovan.activity.SdLoginActivity;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.model.gson.AccountInfo;
import com.fenvovan.net.UrlParams;
import com.fenvovan.util.UrlUtils;

public class FenvoVanLoginWay extends LoginWay {
    private String uid;
    private String password;

    @Override
    public LoginWay login(Activity activity, Object... args) {
        boolean isChangeAccount = false;
        // args[0] may be an AccountInfo, whose numeric uid becomes a string, or a String uid; any
        // other type keeps the previous uid. A non-null args[1] must be a Boolean, or the cast
        // throws ClassCastException.
        if (args != null && args.length > 0) {
            Object object = args[0];
            if (object != null) {
                if (object instanceof AccountInfo) {
                    uid = "" + ((AccountInfo) object).uid;
                } else if (object instanceof String) {
                    uid = (String) args[0];
                }
            }

            if (args.length > 1 && args[1] != null) {
                isChangeAccount = (boolean) args[1];
            }
        }
        System.out.println("FenvoVanLoginWay");
        System.out.println(uid);
        Intent intent = new Intent(activity, SdLoginActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("isChangeAccount", isChangeAccount);
        activity.startActivity(intent);

        return this;
    }

    @Override
    public UrlParams buildRequest() {
        UrlParams params = new UrlParams();
        params.put("cmd", "user._loginByUid");
        params.put("uid", uid);
        params.put("password", UrlUtils.decodeUrl(password));

        return params;
    }

    @Override
    public void notifySuccess() {
        super.notifySuccess();
        AppSettings.getInstance().saveLastAccount(uid, password);
    }

    @Override
    public void setArgs(String... args) {
        // Fewer than two args clears both fields to empty strings, e.g. {"123"} yields uid ""
        // rather than "123".
        if (args == null || args.length <= 1) {
            uid = "";
            password = "";
        } else {
            uid = args[0];
            password = args[1];
        }
    }

    @Override
    public String getTypeName() {
        return "FenvoVan";
    }

    @Override
    public String getAccountName() {
        return uid;
    }

    @Override
    public void notifyFailure(int resultCode, String message) {
        super.notifyFailure(resultCode, message);
        NewUserStats.trackEventWithLabel("uid登入", "登入失败:" + resultCode + "(" + message + ")");
    }

}
