package com.fenvovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenvovan.R;
import com.fenvovan.controller.RegisterPresenter;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.ToastUtil;

/**
 * Registers a RaidCall account from an e-mail, a user name and a password
 * ("user._registerRcAccount" through RegisterPresenter). Opened from the login screens for result
 * code 1: on success the new account goes back under "account".
 */
public class RegisterActivity extends BaseActivity implements RegisterPresenter.RegisterCallback {
    EditText emailEdit;
    ImageView emailClearView;
    EditText usernameEdit;
    ImageView usernameClearView;
    EditText passwordEdit;
    Button submitButton;
    RegisterPresenter registerHelper;
    private AlertLoadingDialog loadingDialog;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_register);
        getCustomActionBar().setTitleRes(R.string.register_account);
        registerHelper = new RegisterPresenter(this, this);

        emailEdit = findEditText(R.id.et_email);
        emailClearView = findImageView(R.id.iv_clear_email);
        usernameEdit = findEditText(R.id.et_account);
        usernameClearView = findImageView(R.id.iv_clear_account);
        passwordEdit = findEditText(R.id.et_password);
        submitButton = findButton(R.id.btn_commit);

        emailEdit.addTextChangedListener(new RegisterEmailWatcher(this));
        // This watcher follows the user name field: it shows that field's clear button.
        usernameEdit.addTextChangedListener(new RegisterPasswordWatcher(this));
        passwordEdit.addTextChangedListener(new RegisterTextWatcher(this));
        emailClearView.setOnClickListener(new RegisterEmailClearClickListener(this));
        usernameClearView.setOnClickListener(new RegisterUsernameClearClickListener(this));
        submitButton.setOnClickListener(new RegisterSubmitClickListener(this));
    }

    /**
     * Register is enabled only while all three fields hold text.
     */
    void checkInput() {
        submitButton.setEnabled(emailEdit.getText().toString().trim().length() > 0
                && usernameEdit.getText().toString().trim().length() > 0
                && passwordEdit.getText().length() > 0);
    }

    /**
     * A malformed e-mail only shows a toast; otherwise the request is sent.
     */
    void submit() {
        String email = emailEdit.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ToastUtil.showLong(R.string.pls_input_right_email_format);
            return;
        }
        hideKeyboard(passwordEdit);
        registerHelper.register(email, usernameEdit.getText().toString().trim(), passwordEdit.getText().toString());
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case 0:
                // Cancelling the wait drops the request (state 1).
                loadingDialog = DialogUtils.showLoadingIcon(this, getString(R.string.please_wait), v -> registerHelper.reset());
                break;
            case 1:
                dismissLoading();
                break;
            case 2:
                dismissLoading();
                ToastUtil.showLong(ToastUtil.registerErrorResId(registerHelper.getErrorCode()));
                break;
            case 3:
                dismissLoading();
                // The login screen that opened this one fills in the new account.
                Intent data = new Intent();
                data.putExtra("account", registerHelper.account);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void releaseResources() {
        // The dialog goes first, so the reset only drops a reply still on its way.
        loadingDialog = null;
        registerHelper.reset();
        super.releaseResources();
    }
}
