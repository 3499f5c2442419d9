/*
 * Guest login way whose methods do nothing: login starts no screen, setArgs ignores its input, and
 * the remaining methods return null or an empty type name.
 */
package app.user.login;

import android.app.Activity;

import com.fenvovan.net.UrlParams;

public class GuestLoginWay extends LoginWay {
    @Override
    public LoginWay login(Activity activity, Object... args) {


        return this;
    }

    @Override
    public String getAccountName() {
        return null;
    }

    @Override
    public void setArgs(String... args) {

    }

    @Override
    public UrlParams buildRequest() {
        return null;
    }

    @Override
    public String getTypeName() {
        return "";
    }
}
