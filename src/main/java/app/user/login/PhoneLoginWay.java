/*
 * Phone-number login way: login opens PhoneLoginActivity with the area code, phone number and
 * change-to-account flag, and setArgs later supplies area, phone and code for a type 4 login
 * request.
 */
package app.user.login;

import android.app.Activity;
import android.content.Intent;

import com.fenvovan.activity.PhoneLoginActivity;
import com.fenvovan.model.gson.AccountInfo;
import com.fenvovan.net.UrlParams;

public class PhoneLoginWay extends LoginWay {
    private String area;
    private String phone;
    private String code;

    @Override
    public LoginWay login(Activity activity, Object... args) {
        boolean isChangeToAccount = false;
        if (args != null && args.length > 0) {
            Object arg = args[0];

            // Only an AccountInfo first argument refreshes area, from its extras, and phone;
            // otherwise values from the previous login or setArgs go into the intent.
            if (arg != null && arg instanceof AccountInfo) {
                AccountInfo accountInfo = (AccountInfo) arg;
                area = accountInfo.extras;
                phone = accountInfo.account;
            }

            // A non-null args[1] must be a Boolean, or the cast throws ClassCastException.
            if (args.length > 1 && args[1] != null) {
                isChangeToAccount = (boolean) args[1];
            }
        }

        Intent intent = new Intent();
        intent.setClass(activity, PhoneLoginActivity.class);
        intent.putExtra("IS_CHANGE_TO_ACCOUNT", isChangeToAccount);
        intent.putExtra("AREA_CODE", area);
        intent.putExtra("PHONE_NUM", phone);
        activity.startActivity(intent);

        return this;
    }

    @Override
    public UrlParams buildRequest() {
        UrlParams params = new UrlParams();
        params.put("cmd", "user._login");
        params.put("type", String.valueOf(4));
        params.put("area", area);
        params.put("phone", phone);
        params.put("code", code);

        return params;
    }

    @Override
    public void notifySuccess() {
        super.notifySuccess();
    }

    /**
     * Returns the area last set by login or setArgs.
     */
    public String getArea() {
        return area;
    }

    @Override
    public void setArgs(String... args) {
        // Anything but exactly three args clears all three fields to null, so buildRequest then
        // puts null values.
        if (args == null || args.length != 3) {
            area = null;
            phone = null;
            code = null;
        } else {
            area = args[0];
            phone = args[1];
            code = args[2];
        }
    }

    @Override
    public String getTypeName() {
        return "Phone";
    }

    @Override
    public String getAccountName() {
        return phone;
    }

    @Override
    public void notifyFailure(int resultCode, String message) {
        super.notifyFailure(resultCode, message);
    }
}
