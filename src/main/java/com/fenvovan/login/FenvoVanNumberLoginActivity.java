/*
 * Account-and-password login screen. The two inputs decide whether the login button is enabled and
 * whether a dropdown of saved account uids is shown. onLogin hands the credentials to the shared
 * FenvoVanLoginWay presenter through SessionManager and shows a loading dialog. A 30-second
 * timeout task and the type-2002 EventBus message race to end the attempt: the event removes the
 * timeout and routes to LoginResultDialogs, while the timeout cancels the login and drops the
 * dialog. initContent must register on the bus and create the handler before any login, and
 * releaseResources undoes both.
 */
package com.fenvovan.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.fenvovan.AppConfig;

import com.fenvovan.util.SessionManager;

import app.user.login.FenvoVanLoginWay;
import app.user.login.LoginResultDialogs;
import app.user.login.LoginWay;

import com.fenvovan.databinding.AccountItemBinding;
import com.fenvovan.databinding.FenvoVanNumberLoginBinding;

import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.model.gson.AccountInfo;

import com.fenvovan.dialog.AlertLoadingDialog;

import com.fenvovan.event.EventMessage2;

import com.fenvovan.api.AccountListRepository;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

import com.fenvovan.util.StatusBarUtil;

import com.fenvovan.util.NetworkUtils;

import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.ToastUtils;

import com.utils.Logger;

public class FenvoVanNumberLoginActivity extends BaseActivity implements TextWatcher {
    private FenvoVanNumberLoginBinding binding;
    /**
     * Read from the "isChangeAccount" intent extra; when true, leaving with back relaunches the
     * app's launch activity with "backToAccount" set instead of only finishing.
     */
    private boolean isChangeAccount;
    /**
     * Loading dialog for the current attempt; each onLogin replaces it, and the timeout task sets
     * it back to null.
     */
    public AlertLoadingDialog accountDialog = null;
    private FenvoVanLoginWay presenter;
    /**
     * Created in initContent and used only to post and remove loginTimeoutTask, so it must exist
     * before onLogin or releaseResources run.
     */
    private Handler handler;


    @Override
    public void initContent(Bundle bundle) {
        super.initContent(bundle);
        binding = FenvoVanNumberLoginBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        isChangeAccount = intent.getBooleanExtra("isChangeAccount", false);
        handler = new Handler();
        // The cast relies on getOrCreate returning an instance of the class it is given; the same
        // presenter is passed to SessionManager and LoginResultDialogs.
        presenter = (FenvoVanLoginWay) LoginWay.getOrCreate(FenvoVanLoginWay.class);
        // Listeners are bound before the saved account is restored, so the setText in
        // restoreSavedAccount fires onTextChanged and updates the clear icon, button state and
        // dropdown.
        bindListeners();
        restoreSavedAccount();
    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
        super.releaseResources();
        accountDialog = null;
        // Removing the pending timeout keeps it from cancelling a login or touching the dialog
        // after the activity is released.
        handler.removeCallbacks(loginTimeoutTask);
    }

    @Override
    public void setTranslucentStatusBar(boolean b) {
        //设置状态栏透明且控件顶端填充状态栏高度
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            // The fixed status bar color is only a fallback for when a dark status bar theme
            // cannot be applied.
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        // The root does not fit system windows and the bar is translucent, so the header is padded
        // by the status bar height to keep its content out from under the bar.
        binding.headerLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }


    protected void restoreSavedAccount() {
        String xx = AppConfig.getInstance().getLastAccount();
        // matches() needs the whole string to be digits: "10086" is kept, while "a10086" or ""
        // become "" and nothing is prefilled.
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(xx);
        if (!isNum.matches()) {
            xx = "";
        }
        if (!TextUtils.isEmpty(xx)) {
            binding.accountInput.setText(xx);
        }
    }

    protected void bindListeners() {
        binding.accountInput.addTextChangedListener(this);
        binding.accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The dropdown opens on focus only while the account field is empty; typing hides
                // it again through onTextChanged.
                if (hasFocus && binding.accountInput.getText().length() <= 0) {
                    showAccountList();
                }
            }
        });
        binding.accountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        findView(R.id.iv_sd_clear_account).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                binding.accountInput.setText("");
                binding.accountInput.requestFocus();
            }
        });
        binding.loginButton.setOnClickListener(this::onLogin);
        // The password field shares this watcher, so the button state is recomputed from both
        // fields whichever one changes.
        binding.passwordInput.addTextChangedListener(this);
    }

    // LoginController posts the login result (type 2002) on this bus, with the login way as extra.
    public void onEventMainThread(EventMessage2 msg) {
        int type = msg.type;
        if (2002 == type) {
            if (msg.extra instanceof FenvoVanLoginWay) {
                // The timeout is removed before handling the result so it cannot cancel a login
                // that has already answered.
                handler.removeCallbacks(loginTimeoutTask);
                int result = (int) msg.data;
                // A data value of 1 goes to the account-limit check; any other value dismisses the
                // loading dialog and shows the failure dialog.
                if (result == 1) {
                    LoginResultDialogs.checkAccountLimit(this, presenter);
                } else {
                    if (accountDialog != null) {
                        accountDialog.dismiss();
                    }
                    LoginResultDialogs.showLoginFailed(this, presenter);
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change in either field recomputes everything: account "12" with an empty password
        // shows the clear icon, disables the button and hides the list.
        binding.clearAccountIcon.setVisibility(binding.accountInput.getText().length() > 0 ? View.VISIBLE : View.GONE);
        binding.loginButton.setEnabled(binding.accountInput.getText().length() > 0 && binding.passwordInput.getText().length() > 0);
        if (binding.accountInput.getText().length() <= 0) {
            showAccountList();
        } else {
            hideAccountList();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void onLogin(View view) {
        //账号登录
        if (!NetworkUtils.isNetworkAvailable(getActivityContext())) {
            ToastUtils.showToast(R.string.network_unavailable);
            return;
        }
        String accId = binding.accountInput.getText().toString();
        String password = binding.passwordInput.getText().toString();
        // The previous dialog is dismissed so that only one loading dialog is on screen.
        if (accountDialog != null) {
            accountDialog.dismiss();
        }
        accountDialog = DialogUtils.showLoading(getActivityContext(),
                getString(R.string.loginning), null);
        presenter.setArgs(accId, password);
        SessionManager.getInstance().login(presenter);
        // The 30 s timeout is armed only after the login has been started; the 2002 event or
        // releaseResources removes it.
        handler.postDelayed(loginTimeoutTask, 30_000L);
    }

    private Runnable loginTimeoutTask = new Runnable() {
        @Override
        public void run() {
            SessionManager.getInstance().cancelLogin();
            //close the login dialog
            if (accountDialog != null) {
                // dismissAllowingStateLoss is used because the task can run after the activity has
                // saved its state.
                accountDialog.dismissAllowingStateLoss();
            }
            accountDialog = null;
            ToastUtils.showShort(R.string.login_timeout, Gravity.CENTER);
        }
    };

    @Override
    public boolean interceptBack() {
        // Back is consumed and ignored while a login is in progress.
        if (SessionManager.getInstance().isLoggingIn()) {
            return true;
        }
        InputMethodManager in = (InputMethodManager) getActivityContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (in != null) {
            in.hideSoftInputFromWindow(binding.passwordInput.getWindowToken(), 0);
        }
        if (isChangeAccount) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("backToAccount", true);
            startActivity(intent);
            Logger.info(TAG, "login back sp:");
        }
        finish();
        // Returning true marks back as handled, since finish() has already been called.
        return true;
    }

    private void hideAccountList() {
        // The visibility check keeps the exit animation from replaying on every keystroke once the
        // list is hidden.
        if (binding.accountListLayout.getVisibility() == View.VISIBLE) {
            Animation hide = AnimationUtils.loadAnimation(this, R.anim.input_layout_out);
            binding.accountListLayout.startAnimation(hide);
            binding.accountListLayout.setVisibility(View.GONE);
        }
    }

    private void showAccountList() {
        // The list is rebuilt from scratch each time and capped at MAX_ACCOUNT_COUNT rows, even if
        // the repository holds more.
        List<AccountInfo> list = AccountListRepository.getInstance().getAccounts();
        if (list.size() > 0) {
            binding.accountListLayout.removeAllViews();
            for (int i = 0; i < list.size() && i < AccountListRepository.MAX_ACCOUNT_COUNT; i++) {
                AccountInfo dto = list.get(i);
                AccountItemBinding hb = AccountItemBinding.inflate(getLayoutInflater(), binding.accountListLayout, false);
                hb.accountText.setTextColor(getResources().getColor(R.color.default_text_color));
                hb.accountText.setText(String.valueOf(dto.uid));
                // The tag carries the uid string; a click writes it into the account field, which
                // fires onTextChanged and hides the list.
                hb.accountText.setTag(String.valueOf(dto.uid));
                hb.accountText.setOnClickListener(view -> {
                    binding.accountInput.setText((CharSequence) view.getTag());
                    hideAccountList();
                });
                binding.accountListLayout.addView(hb.getRoot());
            }
            Animation show = AnimationUtils.loadAnimation(this, R.anim.input_layout_in);
            binding.accountListLayout.startAnimation(show);
            binding.accountListLayout.setVisibility(View.VISIBLE);
        } else {
            // With no saved accounts the dropdown stays hidden and nothing is animated.
            binding.accountListLayout.setVisibility(View.GONE);
        }
    }
}
