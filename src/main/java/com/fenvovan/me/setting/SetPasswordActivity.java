/*
 * Sets a login password for the signed-in user. The confirm button validates the two new-password
 * fields and posts a user.setLoginPassword request carrying the new password and the session
 * token. The request is queued with command id 4079, which onTaskResult matches to dismiss the
 * loading dialog and show a success or error tip. The success tip's button closes the screen; the
 * error tip's button only dismisses itself.
 */
package com.fenvovan.me.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.http.HttpJsonResponse;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;

import com.fenvovan.util.UserSessionManager;

import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.AlertLoadingDialog;

import com.fenvovan.api.AccountListRepository;
import com.fenvovan.util.UserManager;

import org.json.JSONObject;

import com.http.HttpRequest;
import com.fenvovan.api.HttpRequestQueue;

import com.fenvovan.api.ApiConfig;
import com.http.request.ApiRequest;

import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.ToastUtils;

public class SetPasswordActivity extends BaseActivity implements HttpRequest.HttpTaskCallback {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private Button confirmButton;

    private boolean passwordSet = true;
    AlertLoadingDialog loadingDialog = null;
    AlertDialog tipDialog = null;

    /**
     * Checks run in order, so an empty new password is caught by the length rule, since trimmed ""
     * has length 0, which is below 6. The empty-field message is therefore reached only when the
     * confirmation is blank. Example: "abc123" against "abc124" shows the mismatch toast and sends
     * nothing.
     */
    private void onConfirmClick(View v) {
        String newPwd = this.newPasswordEdit.getText().toString().trim();
        String confirmPwd = this.confirmPasswordEdit.getText().toString().trim();

        if(newPwd.length() < 6){
            ToastUtils.showText("密码必须至少6个字符！");
            return;
        }

        if (!TextUtils.isEmpty(newPwd)
                && !TextUtils.isEmpty(confirmPwd)) {
            if (!newPwd.equals(confirmPwd)) {
                ToastUtils.showText("新密碼不一致！");
                return;
            }

            // No old password is sent; requestSetPassword adds only new_password and token to the
            // request.
            requestSetPassword("", newPwd);
        } else {
            ToastUtils.showText("新密碼不能為空！");
        }
    }

    private void requestSetPassword(String oldPassword, String newPassword) {
        String token = UserSessionManager.getInstance().session.tokenValue;

        ApiRequest apiRequest = new ApiRequest("user.setLoginPassword");
        apiRequest.addParam("new_password", newPassword);
        apiRequest.addParam("token", token);
        String json = apiRequest.build(false, true);
        // 4079 is the command id that comes back as cmdType in onTaskResult; both places must use
        // the same value.
        HttpRequest request = new HttpRequest(4079, ApiConfig.API_URL, "POST", json);

        request.setCallback(this);
        HttpRequestQueue.getInstance().add(request);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_setpwd);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onTaskResult(int cmdType, int httpErrCode, JSONObject responseJson) {
        if (4079 == cmdType) {
            dismissLoadingDialog();

            HttpJsonResponse response = new HttpJsonResponse(responseJson);
            if (response.isSuccess()) {
                AccountListRepository.getInstance().setHasPassword(UserManager.getInstance().getUid(), true);
                tipDialog = DialogUtils.showUpdateDialogWithActivityRes(R.string.title_tip, R.string.set_password_request_ok, R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        passwordSet = false;
                        finish();
                    }
                });
            } else {
                tipDialog = DialogUtils.showUpdateDialogWithActivityRes(R.string.title_tip, R.string.set_password_request_error, R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissTipDialog();
                    }
                });
            }
        }
    }

    /**
     * Clearing the field makes a second call do nothing.
     */
    public void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    protected void initViews() {
        findTextView(R.id.action_title).setText(R.string.set_pwd);

        oldPasswordEdit = findEditText(R.id.old_pwd);

        newPasswordEdit = findEditText(R.id.new_pwd);
        confirmPasswordEdit = findEditText(R.id.confirm_pwd);

        confirmButton = findButton(R.id.setpwd_confirm);
        confirmButton.setOnClickListener(v -> onConfirmClick(v));
    }

    /**
     * Does nothing when no loading dialog is held; clearing the field makes repeated calls do
     * nothing.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
