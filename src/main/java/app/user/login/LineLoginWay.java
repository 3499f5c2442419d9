/*
 * LINE login way: login checks that the LINE app package is installed, then starts the SDK login
 * screen with request code 201, or shows a toast when it is missing. The hosting activity must
 * forward onActivityResult; for code 201 the result becomes a stored token plus a LoginController
 * login, a cancel, or a failure with code 999. buildRequest then sends a type 5 login carrying the
 * stored token.
 */
package app.user.login;

import android.app.Activity;
import android.content.Intent;

import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.controller.LoginController;
import com.fenvovan.net.UrlParams;
import com.fenvovan.util.AppUtils;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

public class LineLoginWay extends LoginWay {

    private String lineToken;

    @Override
    public LoginWay login(Activity activity, Object... args) {
        // A null activity makes login do nothing except return this.
        if (activity != null) {
            if (AppUtils.isPackageInstalled(activity, "jp.naver.line.android")) {
                // An exception while building or starting the login intent is only logged; no
                // callback is notified, so the caller receives no failure result.
                try {
                    Intent intent = LineLoginApi.getLoginIntent(activity, "YOUR_LINE_CHANNEL_ID");
                    // 201: LINE 登录请求码
                    activity.startActivityForResult(intent, 201);
                } catch (Exception e) {
                    AppLog.error("Line",e.toString());
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showShort(R.string.line_not_install);
            }
        }
        return this;
    }

    @Override
    public UrlParams buildRequest() {
        UrlParams params = new UrlParams();
        params.put("cmd", "user._login");
        params.put("type", "5");
        params.put("lineToken", lineToken);
        return params;
    }

    @Override
    public void setArgs(String... args) {
        if (args != null && args.length > 0) {
            lineToken = args[0];
        } else {
            lineToken = null;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, and false is returned in every case.
        if (requestCode == 201) {
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            switch (result.getResponseCode()) {
                case SUCCESS:
                    AppLog.error("Line","LINE Login successful:");
                    LineCredential mLineCredential = result.getLineCredential();
                    // A success without credentials is reported as a failure instead of calling
                    // the controller with a null token.
                    if (null != mLineCredential) {
                        //获取token
                        lineToken = mLineCredential.getAccessToken().getTokenString();
                        LoginController.getInstance().login(this);
                    } else {
                        notifyFailure(999, "登入失败:空token");
                    }

                    break;
                // Cancel and authentication agent errors both count as a user cancel, calling
                // notifyCancel before the analytics event.
                case CANCEL:
                case AUTHENTICATION_AGENT_ERROR:
                    AppLog.error("Line", "LINE Login Canceled by user!!");
                    notifyCancel();
                    NewUserStats.trackEventWithLabel("LINE帳號登入","用戶取消登入");
                    break;
                // Network, server and internal errors each report code 999 with a localized string
                // resource, while the raw error data goes only to the log.
                case NETWORK_ERROR:
                    AppLog.error("Line","Login NETWORK_ERROR:" + result.getErrorData().toString());
                    //通知登录失败
                    notifyFailure(999, AppApplication.getInstance().getString(R.string.line_network_error));
                    break;
                case SERVER_ERROR:
                    AppLog.error("Line","Login SERVER_ERROR:" + result.getErrorData().toString());
                    //通知登录失败
                    notifyFailure(999, AppApplication.getInstance().getString(R.string.line_server_error));
                    break;
                case INTERNAL_ERROR:
                    AppLog.error("Line","Login INTERNAL_ERROR:" + result.getErrorData().toString());
                    //通知登录失败
                    notifyFailure(999, AppApplication.getInstance().getString(R.string.line_internal_error));
                    break;
                // Any other response code reports the raw error data text as the failure message.
                default:
                    AppLog.error("Line","Login FAILED!");
                    AppLog.error("Line",result.getErrorData().toString());
                    //通知登录失败
                    notifyFailure(999, result.getErrorData().toString());
                    break;
            }
        }
        return false;
    }

    @Override
    public String getTypeName() {
        return "Line";
    }

    @Override
    public String getAccountName() {
        // e.g. uid 123 in the current token info gives Line_123.
        return "Line_" + AppConfig.getInstance().tokenInfo.uid;
    }

    /**
     * Each failure, including the code 999 paths above, also records an analytics event with the
     * code and message.
     */
    @Override
    public void notifyFailure(int resultCode, String message) {
        super.notifyFailure(resultCode, message);
        NewUserStats.trackEventWithLabel("LINE帳號登入","登入失败:" + resultCode + "(" + message + ")");
    }
}
