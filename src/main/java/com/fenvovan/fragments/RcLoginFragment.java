/*
 * Account-and-password login screen driven by RaidCallLoginWay. onViewCreated creates the Handler
 * and gets the shared login task, then wires the views and prefills the account, in that order.
 * Text changes in either field keep the clear icon and the login button in step. onLogin checks
 * the network, shows a loading dialog, records stats, hands the credentials to the task, starts
 * the login through LoginController and arms a 30-second timeout. onLoginResult is called with the
 * activity and the result event; it cancels that timeout and branches on the result code, and
 * onDestroyView drops the dialog and the pending timeout.
 */
package com.fenvovan.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.component.ultraptr.mvc.NetworkChecker;
import com.fenvovan.controller.LoginController;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.ToastUtil;

import app.user.login.RaidCallLoginWay;
import app.user.login.LoginResultDialogs;
import app.user.login.LoginWay;

public class RcLoginFragment extends BaseFragment implements TextWatcher {
    private Button loginButton;
    private TextView registerButton;
    private TextView forgotPasswordView;
    private String presetAccount;
    /**
     * Replaced on each onLogin call, dismissed here on a failed result, and set to null in
     * onDestroyView.
     */
    public AlertLoadingDialog loadingDialog = null;
    EditText accountEdit;
    private EditText passwordEdit;

    /**
     * Obtained in onViewCreated; onLogin and onLoginResult both use it, so neither may run before
     * the view is created.
     */
    private RaidCallLoginWay loginTask;
    /**
     * Created in onViewCreated; onDestroyView calls removeCallbacks on it, so that teardown also
     * depends on the view having been created.
     */
    private Handler handler;

    /**
     * Enables the button only when both fields hold at least one character; for example, account
     * "abc" with an empty password leaves it disabled.
     */
    public void updateLoginButton() {
        View view = findButton(R.id.rc_login);
        view.setEnabled(accountEdit.getText().length() > 0
                && passwordEdit.getText().length() > 0);
    }

    /**
     * A preset account wins: it is shown, the clear icon and register link are hidden, and focus
     * moves to the password. Otherwise the last saved account is considered.
     */
    protected void fillAccount() {
        if (!TextUtils.isEmpty(presetAccount)) {
            accountEdit.setText(presetAccount);
            findImageView(R.id.iv_rc_clear_account).setVisibility(View.GONE);
            registerButton.setVisibility(View.GONE);
            passwordEdit.requestFocus();
        } else {
            String lastAccount = AppSettings.getInstance().getLastAccount();
            // A last account made only of digits, such as "12345", is discarded, so here only
            // accounts with a non-digit character are filled in; SdLoginFragment keeps the
            // opposite set.
            if (lastAccount.matches("[0-9]+")) {
                lastAccount = "";
            }
            if (!TextUtils.isEmpty(lastAccount)) {
                accountEdit.setText(lastAccount);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK has an effect: the returned "account" fills the
        // account field and the password is cleared.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String account = data.getStringExtra("account");
            accountEdit.setText(account);
            passwordEdit.setText("");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rc_login, container, false);
    }

    @Override
    public void onDestroyView() {
        if (loadingDialog != null) {
            // dismissAllowingStateLoss avoids the exception a plain dismiss can throw once the
            // fragment's state has been saved.
            loadingDialog.dismissAllowingStateLoss();
        }
        loadingDialog = null;
        // Cancels a pending timeout so it cannot run after the view is gone.
        handler.removeCallbacks(timeoutRunnable);
        super.onDestroyView();
    }

    /**
     * Built when the fragment is constructed, before handler exists; it is posted by onLogin and
     * removed by onLoginResult or onDestroyView.
     */
    private Runnable timeoutRunnable = new RcLoginTimeoutRunnable(this);

    public void onLogin(View view) {
        // With no network, the method returns early: no dialog, no stats and no timeout.
        if (!NetworkChecker.isNetworkAvailable(getContext())) {
            ToastUtil.showShort(R.string.network_unavailable);
            return;
        }

        String account = accountEdit.getText().toString();
        String pwd = passwordEdit.getText().toString();
        // Any earlier dialog is closed first so repeated taps do not stack loading dialogs.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = DialogUtils.showLoadingIcon(getContext(), getString(R.string.loginning), null);
        //账号登入统计
        NewUserStats.trackEventWithLabel("\u5e33\u865f\u767b\u5165", "\u70b9\u51fb\u767b\u5f55\u6309\u94ae\u6b21\u6570");
        //记录账号登入时间
        NewUserStats.startTiming("\u5e33\u865f\u767b\u5165");
        // The task gets a two-element array, account first and then password. This must come
        // before login() so the task runs with the current input.
        loginTask.setArgs(new String[]{account, pwd});
        LoginController.getInstance().login(loginTask);
        // 30 * 1000 = 30,000 ms; timeoutRunnable runs only if no matching result cancels it first.
        handler.postDelayed(timeoutRunnable, 30 * 1000);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields share this watcher, so a change in either one updates the clear icon from
        // the account length and re-checks the button.
        View view = findImageView(R.id.iv_rc_clear_account);
        view.setVisibility(accountEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
        updateLoginButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler = new Handler();
        // The cast relies on getOrCreate returning an instance of the class it is given.
        loginTask = (RaidCallLoginWay) LoginWay.getOrCreate(RaidCallLoginWay.class);
        // Must run before fillAccount, which sets text on accountEdit and hides registerButton.
        initViews(view);
        fillAccount();
    }

    protected void initViews(View view) {
        loginButton = (Button) view.findViewById(R.id.rc_login);

        registerButton = (TextView) view.findViewById(R.id.btn_rc_register);
        forgotPasswordView = (TextView) view.findViewById(R.id.btn_rc_forgot_password);

        accountEdit = (EditText) view.findViewById(R.id.rc_account);
        accountEdit.addTextChangedListener(this);
        // The account input is capped at 100 characters; the password field gets no such filter.
        accountEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100)
        });

        findImageView(R.id.iv_rc_clear_account).setOnClickListener(new RcLoginClearClickListener(this));

        view.findViewById(R.id.rc_login).setOnClickListener(new RcLoginLoginClickListener(this));

        passwordEdit = (EditText) view.findViewById(R.id.rc_password);
        passwordEdit.addTextChangedListener(this);

        registerButton.setOnClickListener(new RcLoginRegisterClickListener(this));

        forgotPasswordView.setOnClickListener(new RcLoginForgotPasswordClickListener(this));
    }

    public void onLoginResult(BaseActivity activity, EventMessage2 message) {
        // Only code 2002 with a RaidCallLoginWay payload is handled, so results for other login
        // ways are ignored here.
        if (2002 == message.type
                && message.extra instanceof RaidCallLoginWay) {
            handler.removeCallbacks(timeoutRunnable);
            // message.data is unboxed as an Integer; 1 means success and any other value is
            // treated as failure.
            int resultCode = (Integer) message.data;
            if (resultCode == 1) {
                //账号登入成功统计
                NewUserStats.endTiming("\u5e33\u865f\u767b\u5165", "\u6210\u529f\u767b\u5165\u8017\u65f6");
                // On success the loading dialog is not dismissed here; the account-limit check
                // continues with the same task.
                LoginResultDialogs.checkAccountLimit(activity, loginTask);
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                LoginResultDialogs.showLoginFailed(activity, loginTask);
            }
        }
    }
}
