/*
 * Account-and-password login screen driven by FenvoVanLoginWay. onViewCreated creates the Handler
 * and gets the shared login task, then wires the fields and prefills the account. Text changes in
 * either field keep the clear icon and the login button in step. onLogin checks the network, shows
 * a loading dialog, records stats, starts the login through LoginController and arms a timeout.
 * onLoginResult is called with the activity and the result event; it cancels that timeout and
 * branches on the result code, while onDestroyView dismisses the dialog and drops any pending
 * timeout.
 */
package com.fenvovan.fragments;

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
import android.widget.EditText;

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

import app.user.login.LoginResultDialogs;
import app.user.login.LoginWay;
import app.user.login.FenvoVanLoginWay;

/**
 * Same login flow as RcLoginFragment, but it runs through FenvoVanLoginWay and shows no register
 * or forgot-password links.
 */
public class SdLoginFragment extends BaseFragment implements TextWatcher {
    /**
     * Replaced on each onLogin call, dismissed here on a failed result, and set to null in
     * onDestroyView.
     */
    public AlertLoadingDialog loadingDialog = null;
    EditText accountEdit;
    private EditText passwordEdit;
    private String presetAccount;

    /**
     * Obtained in onViewCreated; onLogin and onLoginResult both use it, so neither may run before
     * the view exists.
     */
    private FenvoVanLoginWay loginTask;
    /**
     * Created in onViewCreated; onDestroyView calls removeCallbacks on it, so that teardown also
     * needs the view to have been created.
     */
    private Handler handler;

    /**
     * Enables the button only when both fields are non-empty; for example, an empty account with
     * password "x" leaves it disabled.
     */
    public void updateLoginButton() {
        View view = findButton(R.id.sd_login);
        view.setEnabled(accountEdit.getText().length() > 0
                && passwordEdit.getText().length() > 0);
    }

    /**
     * A preset account wins: it is shown, the clear icon is hidden and focus moves to the
     * password; otherwise the last saved account is considered.
     */
    protected void fillAccount() {
        if (!TextUtils.isEmpty(presetAccount)) {
            System.out.println("extraAccountextraAccountextraAccountextraAccount");
            accountEdit.setText(presetAccount);
            findImageView(R.id.iv_sd_clear_account).setVisibility(View.GONE);
            passwordEdit.requestFocus();
        } else {
            System.out.println("getLastAccountgetLastAccount");
            String lastAccount = AppSettings.getInstance().getLastAccount();
            // Only an all-digit last account is kept. For example, "12345" is filled in, while
            // "abc1" or an empty string leaves the field untouched, which is the opposite of
            // RcLoginFragment.
            if (!lastAccount.matches("[0-9]+")) {
                lastAccount = "";
            }
            if (!TextUtils.isEmpty(lastAccount)) {
                accountEdit.setText(lastAccount);
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sd_login, container, false);
    }

    @Override
    public void onDestroyView() {
        if (loadingDialog != null) {
            // dismissAllowingStateLoss avoids the exception a plain dismiss can throw once state
            // has been saved.
            loadingDialog.dismissAllowingStateLoss();
        }
        loadingDialog = null;
        // Cancels a pending timeout so it cannot run after the view is gone.
        handler.removeCallbacks(timeoutRunnable);
        super.onDestroyView();
    }

    /**
     * Built when the fragment is constructed, before handler exists; it is only posted later by
     * onLogin.
     */
    private Runnable timeoutRunnable = new SdLoginTimeoutRunnable(this);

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
        NewUserStats.trackEventWithLabel("\u5531\u53cb\u865f\u767b\u5165", "\u70b9\u51fb\u767b\u5f55\u6309\u94ae\u6b21\u6570");
        //记录账号登入时间
        NewUserStats.startTiming("\u5531\u53cb\u865f\u767b\u5165");

        // Account first, then password. This must be set before login() so the task runs with the
        // current field values.
        loginTask.setArgs(new String[]{account, pwd});
        LoginController.getInstance().login(loginTask);
        // This is armed after the login starts, and it is removed by a code-2002 result for
        // FenvoVanLoginWay. It runs only if none arrives within 30,000 ms.
        handler.postDelayed(timeoutRunnable, 30 * 1000);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        View view = findImageView(R.id.iv_sd_clear_account);
        // Both fields share this watcher, so a change in either updates the clear icon from the
        // account length and re-checks the button.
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
        loginTask = (FenvoVanLoginWay) LoginWay.getOrCreate(FenvoVanLoginWay.class);
        initViews(view);
        // Runs after initViews because it sets text on accountEdit, which initViews assigns.
        fillAccount();
    }

    protected void initViews(View view) {
        accountEdit = (EditText) view.findViewById(R.id.sd_account);
        accountEdit.addTextChangedListener(this);
        // The account input is capped at 100 characters; the password has no such filter.
        accountEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100)
        });

        findImageView(R.id.iv_sd_clear_account).setOnClickListener(new SdLoginClearClickListener(this));
        view.findViewById(R.id.sd_login).setOnClickListener(new SdLoginLoginClickListener(this));

        passwordEdit = (EditText) view.findViewById(R.id.sd_password);
        passwordEdit.addTextChangedListener(this);
    }

    public void onLoginResult(BaseActivity activity, EventMessage2 message) {
        // Only code 2002 with a FenvoVanLoginWay payload is handled, so results for other login
        // ways are ignored here.
        if (2002 == message.type
                && message.extra instanceof FenvoVanLoginWay) {
            handler.removeCallbacks(timeoutRunnable);
            // message.data is unboxed as an Integer; 1 is success and any other value goes to the
            // failure branch.
            int resultCode = (Integer) message.data;
            if (resultCode == 1) {
                //账号登入成功统计
                NewUserStats.endTiming("\u5531\u53cb\u865f\u767b\u5165", "\u6210\u529f\u767b\u5165\u8017\u65f6");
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
