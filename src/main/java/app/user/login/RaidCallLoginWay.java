/*
 * Account-and-password login way: login opens RcLoginActivity with a prefilled account and a
 * change-account flag, and setArgs later supplies account and password. buildRequest sends a type
 * 1 login; on success the account and password are saved as the last account, and each failure
 * adds an analytics event.
 */
package app.user.login;

import android.app.Activity;
import android.content.Intent;

import com.fenvovan.AppSettings;
import com.fenvovan.activity.RcLoginActivity;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.model.gson.AccountInfo;
import com.fenvovan.net.UrlParams;
import com.fenvovan.util.UrlUtils;

public class RaidCallLoginWay extends LoginWay {
    private String account;
    private String password;

    @Override
    public LoginWay login(Activity activity, Object... args) {
        boolean isChangeAccount = false;
        // A String, or an AccountInfo's account name, prefills the screen; any other first
        // argument keeps the previous account. A non-null second argument must be a Boolean, or
        // the cast throws.
        if (args != null && args.length > 0) {
            Object object = args[0];
            if (object != null) {
                if (object instanceof AccountInfo) {
                    account = ((AccountInfo) object).account;
                } else if (object instanceof String) {
                    account = (String) args[0];
                }
            }

            if (args.length > 1 && args[1] != null) {
                isChangeAccount = (boolean) args[1];
            }
        }
        System.out.println("RaidCallLoginWay");
        System.out.println(account);
        Intent intent = new Intent(activity, RcLoginActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("isChangeAccount", isChangeAccount);
        activity.startActivity(intent);

        return this;
    }

    @Override
    public UrlParams buildRequest() {
        UrlParams params = new UrlParams();
        params.put("cmd", "user._login");
        params.put("type", String.valueOf(1));
        params.put("un", account);
        // The field keeps the password as setArgs gave it; only this request sends the URL-decoded
        // form.
        params.put("pwd", UrlUtils.decodeUrl(password));

        return params;
    }

    @Override
    public void notifySuccess() {
        super.notifySuccess();
        AppSettings.getInstance().saveLastAccount(account, password);
    }

    @Override
    public void setArgs(String... args) {
        // Fewer than two args resets both fields to empty strings; a third arg, if any, is
        // ignored.
        if (args == null || args.length <= 1) {
            account = "";
            password = "";
        } else {
            account = args[0];
            password = args[1];
        }
    }

    @Override
    public String getTypeName() {
        return "RaidCall";
    }

    @Override
    public String getAccountName() {
        return account;
    }

    @Override
    public void notifyFailure(int resultCode, String message) {
        super.notifyFailure(resultCode, message);
        NewUserStats.trackEventWithLabel("帳號登入", "登入失败:" + resultCode + "(" + message + ")");
    }

}
