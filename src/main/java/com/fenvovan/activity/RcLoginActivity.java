/*
 * Login screen for a RaidCall account and password. initContent wires the views, pre-fills the
 * account and subscribes to EventBus. onLogin hands the credentials to LoginController and arms a
 * 30-second timeout. onEventMainThread receives the login result, cancels that timeout and shows
 * the outcome dialogs. Back navigation depends on whether the screen was opened with an account
 * and in change-account mode. releaseResources undoes the EventBus registration and the pending
 * timeout.
 */
package com.fenvovan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.component.ultraptr.mvc.NetworkChecker;
import com.fenvovan.controller.LoginController;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import app.user.login.LoginResultDialogs;
import app.user.login.LoginWay;
import app.user.login.RaidCallLoginWay;

import de.greenrobot.event.EventBus;

public class RcLoginActivity extends BaseActivity implements TextWatcher {

	public AlertLoadingDialog loadingDialog = null;
	private TextView registerButton;
	private TextView forgotPasswordButton;
	private Button loginButton;
	private EditText passwordEdit;
	private boolean changeAccount;
    EditText accountEdit;
	private RaidCallLoginWay loginSession;

	private String initialAccount;

	/**
	 * A non-empty "account" extra locks the screen onto that account: the clear icon and register
	 * link are hidden and focus moves to the password. Otherwise the stored last account is used.
	 */
	protected void fillAccount() {
		if(!TextUtils.isEmpty(initialAccount)) {
			accountEdit.setText(initialAccount);
			findImageView(R.id.iv_clear_account).setVisibility(View.GONE);
			registerButton.setVisibility(View.GONE);
			passwordEdit.requestFocus();
		} else {
			String lastAccount = AppSettings.getInstance().getLastAccount();
			// An all-digit stored account is dropped, so "12345" leaves the field empty while
			// "abc1" is filled in.
			if (lastAccount.matches("[0-9]+")) {
				lastAccount = "";
			}
			if (!TextUtils.isEmpty(lastAccount)) {
				accountEdit.setText(lastAccount);
			}
		}
	}

	protected void initViews() {
		getCustomActionBar().setTitleRes(R.string.rc_login);
		loginButton = findButton(R.id.login);
		loginButton.setOnClickListener(this::onLogin);
		registerButton = findTextView(R.id.btn_register);
        forgotPasswordButton = findTextView(R.id.btn_forgot_password);
        accountEdit = findEditText(R.id.account);
		// The same TextWatcher is added to both fields, so typing in either one re-runs
		// onTextChanged.
		accountEdit.addTextChangedListener(this);
		accountEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100)});
		findImageView(R.id.iv_clear_account).setOnClickListener(new RcLoginClearClick(this));
		passwordEdit = findEditText(R.id.password);
		passwordEdit.addTextChangedListener(this);
		registerButton.setOnClickListener(new RegisterClickListener(this));
		forgotPasswordButton.setOnClickListener(new ForgotPasswordListener(this));
	}

	@Override
	public void initContent(Bundle arg0) {
		super.initContent(arg0);
		setContentView(R.layout.activity_login);
		EventBus.getDefault().register(this);

		// The session is fetched by class from LoginWay, and the same object is later checked
		// against the event's extra in onEventMainThread.
		loginSession = (RaidCallLoginWay) LoginWay.getOrCreate(RaidCallLoginWay.class);
		initialAccount = getIntent().getStringExtra("account");
		changeAccount = getIntent().getBooleanExtra("isChangeAccount", false);
		initViews();
		// Must run after initViews, because it writes to accountEdit and registerButton, which are
		// assigned there.
		fillAccount();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 1 with RESULT_OK, the returned account replaces the typed one and the
		// password is cleared.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				String account = data.getStringExtra("account");
				accountEdit.setText(account);
				passwordEdit.setText("");
			}
		}
	}

	public void onEventMainThread(EventMessage2 msg) {
		// Only type-2002 events whose extra is a RaidCallLoginWay are handled. msg.data is read as
		// an Integer where 1 means success.
		if (2002 == msg.type) {
			Object obj = msg.extra;
			if (obj instanceof RaidCallLoginWay) {
				// Cancels the 30-second timeout posted by onLogin, because a result has arrived.
				getContentRoot().removeCallbacks(loginTimeoutTask);
				int result = (Integer) msg.data;
				if (result == 1) {
					NewUserStats.endTiming("帳號登入", "成功登入耗时");
					// On success the loading dialog is left open here. Only the failure branch
					// dismisses it.
					LoginResultDialogs.checkAccountLimit(this, loginSession);
				} else {
					if (null != loadingDialog)
						loadingDialog.dismiss();

					LoginResultDialogs.showLoginFailed(this, loginSession);
				}
			}
		}
	}

	public void onLogin(View v) {
		// Without a network, only a toast is shown: no dialog, no login request and no timeout.
		if (!NetworkChecker.isNetworkAvailable(RcLoginActivity.this)) {
			ToastUtil.showShort(R.string.network_unavailable);
			return;
		}
		String account = accountEdit.getText().toString();
		String password = passwordEdit.getText().toString();
        // Any earlier loading dialog is dismissed before a new one is shown, so repeated taps
        // leave only one visible.
        if (null != loadingDialog)
            loadingDialog.dismiss();

        loadingDialog = DialogUtils.showLoadingIcon(this, getString(R.string.loginning), null);

		NewUserStats.trackEventWithLabel("帳號登入", "点击登录按钮次数");
		NewUserStats.startTiming("帳號登入");

		// The arguments are set on the shared session before login, which reads them from that
		// object.
		loginSession.setArgs(account, password);
        LoginController.getInstance().login(loginSession);
        // Posted on the content root so that onEventMainThread and releaseResources can remove it
        // with the same runnable.
        getContentRoot().postDelayed(loginTimeoutTask, 30000L);

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		// The clear icon follows only the account field, even when the change came from the
		// password field.
		findImageView(R.id.iv_clear_account).setVisibility(accountEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);

		checkUserState();
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public void afterTextChanged(Editable editable) {

	}
	
	@Override
	public boolean interceptBack() {
		// While a login is in progress, back is consumed and nothing else happens.
		if(LoginController.getInstance().isLoggingIn()) {
			return true;
		} else {
			// When no account was passed in, UserHandlerActivity is opened and the keyboard is
			// hidden. When an account was passed in change-account mode, the app's launch intent
			// is restarted with CLEAR_TOP and "backToAccount". When an account was passed without
			// that mode, the screen only finishes.
			if (TextUtils.isEmpty(initialAccount)) {
				Intent intent = new Intent(this, UserHandlerActivity.class);
				startActivity(intent);
				AppLog.error(TAG, "isChangeAccount:" + changeAccount);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
				}
			} else if (changeAccount) {
				Intent intent = getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("backToAccount", true);
				startActivity(intent);
				AppLog.error(TAG, "login back sp:");
			}
			finish();
			return true;
		}
	}

	/**
	 * One instance is kept so that every postDelayed and removeCallbacks refers to the same
	 * runnable.
	 */
	private Runnable loginTimeoutTask = new LoginTimeoutTask(this);

	@Override
	protected void releaseResources() {
		loadingDialog = null;
		EventBus.getDefault().unregister(this);
		// Removing the timeout here keeps it from firing after the screen has released its
		// resources.
		getContentRoot().removeCallbacks(loginTimeoutTask);
		super.releaseResources();
	}

	public void checkUserState() {
		// Login is enabled only while both fields hold at least one character.
		findButton(R.id.login).setEnabled(accountEdit.getText().length() > 0 &&
				passwordEdit.getText().length() > 0);
	}
}
