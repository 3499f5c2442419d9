/*
 * Handles account-and-password login: it prefills the account, keeps the login button enabled only
 * while both fields have text, and hands the credentials to a FenvoVanLoginWay through
 * LoginController. onLogin shows a loading dialog and posts a 30-second timeout. onEventMainThread
 * receives the result over EventBus, cancels the timeout, and either checks account limits or
 * shows a failure dialog. The EventBus registration made in initContent is undone in
 * releaseResources, which also removes the timeout.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.os.Bundle;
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
import app.user.login.FenvoVanLoginWay;

import de.greenrobot.event.EventBus;

public class SdLoginActivity extends BaseActivity implements TextWatcher
{

	public AlertLoadingDialog loadingDialog=null;
	EditText accountEdit;
	private EditText passwordEdit;
	private boolean isChangeAccount;
	/**
	 * Read from the "uid" intent extra; when it is set, the account is fixed and the register link
	 * is hidden.
	 */
	private String extraAccount;
	private TextView registerView;
	private Button loginButton;

    private FenvoVanLoginWay loginRequest;
    /**
     * Posted on the content root by onLogin, and removed when a matching login result arrives or
     * resources are released.
     */
    private Runnable loginTimeoutTask = new SdLoginTimeoutRunnable(this);


    /**
     * An intent account wins over the saved one: it is shown, the clear icon and register link are
     * hidden, and focus moves to the password. Otherwise the last saved account is used only if it
     * is all digits, so a saved "12345" fills the field while "ab12" leaves it empty.
     */
    protected void applyInitialAccount() {

        if (!TextUtils.isEmpty(extraAccount)) {
            System.out.println("extraAccountextraAccountextraAccountextraAccount");
            accountEdit.setText(extraAccount);
            findImageView(R.id.iv_clear_account).setVisibility(View.GONE);
            registerView.setVisibility(View.GONE);
            passwordEdit.requestFocus();
        }
        else {
            System.out.println("getLastAccountgetLastAccount");
            AppSettings setting = AppSettings.getInstance();
            String lastAccount = setting.getLastAccount();
            if (!lastAccount.matches("[0-9]+")) {
                lastAccount = "";
            }
            if (!TextUtils.isEmpty(lastAccount)) {
                accountEdit.setText(lastAccount);
            }

        }
    }

    protected void initViews(){

        getCustomActionBar().setTitleRes(R.string.sd_login);

        loginButton = findButton(R.id.sd_login);
        loginButton.setOnClickListener(this::onLogin);
        registerView = findTextView(R.id.btn_register);

        accountEdit = findEditText(R.id.sd_account);
        accountEdit.addTextChangedListener(this);
        accountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        findImageView(R.id.iv_clear_account).setOnClickListener(new ClearAccountClickListener(this));

        passwordEdit = findEditText(R.id.sd_password);
        passwordEdit.addTextChangedListener(this);

        registerView.setOnClickListener(new SdLoginRegisterClickListener(this));
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentView(R.layout.activity_sd_login);

        EventBus.getDefault().register(this);
        loginRequest = (FenvoVanLoginWay)LoginWay.getOrCreate(FenvoVanLoginWay.class);

        extraAccount = getIntent().getStringExtra("uid");
        isChangeAccount = getIntent().getBooleanExtra("isChangeAccount", false);
        // initViews must run first because applyInitialAccount uses accountEdit, passwordEdit and
        // registerView.
        initViews();
        applyInitialAccount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled, and the password is cleared so an old one
        // is not sent with the returned account.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String account = data.getStringExtra("account");
            accountEdit.setText(account);
            passwordEdit.setText("");
        }
    }

    public void onEventMainThread(EventMessage2 msg) {
        // Only login results (type 2002) from FenvoVanLoginWay are handled; events from other
        // sources are ignored.
        if (2002 != msg.type || !(msg.extra instanceof FenvoVanLoginWay))
        {
            return;
        }

        // Cancels the pending timeout first so it cannot fire after a reply has arrived.
        getContentRoot().removeCallbacks(loginTimeoutTask);
        int result = (Integer)msg.data;
        // A result of 1 means success. On success the loading dialog stays up while account limits
        // are checked, and any other value closes it and shows the failure dialog.
        if (result == 1)
        {
            NewUserStats.endTiming("唱友號登入","成功登入耗时");
            LoginResultDialogs.checkAccountLimit(this, loginRequest);
        }
        else
        {
            if(loadingDialog != null){
                loadingDialog.dismiss();
            }
            LoginResultDialogs.showLoginFailed(this, loginRequest);
        }
    }

    public void onLogin(View view){
        if(!NetworkChecker.isNetworkAvailable(this)){
            ToastUtil.showShort(R.string.network_unavailable);
            return;
        }

        String account = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();
			
		// A dialog left from an earlier attempt is closed before a new one replaces the reference.
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
		loadingDialog = DialogUtils.showLoadingIcon(this, getString(R.string.loginning), null);
		
		NewUserStats.trackEventWithLabel("唱友號登入","点击登录按钮次数");
		NewUserStats.startTiming("唱友號登入");

		// Arguments are passed as account, then password.
		loginRequest.setArgs(new String[]{account, password});
		
		LoginController.getInstance().login(loginRequest);
    getContentRoot().postDelayed(loginTimeoutTask, 30000L);
	}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        findImageView(R.id.iv_clear_account).setVisibility(accountEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
        checkUserState();
    }

    /**
     * The button is enabled only when both fields are non-empty; for example, account "1234" with
     * an empty password keeps it disabled.
     */
    public void checkUserState()
    {
        findButton(R.id.sd_login).setEnabled(accountEdit.getText().length() > 0 && passwordEdit.getText().length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Always returns true, so default back handling never runs. It does nothing while logging in.
     * Without an intent account, it opens UserHandlerActivity and hides the keyboard. For an
     * account switch, it relaunches the app's start screen with "backToAccount". In both of these
     * cases it then finishes.
     */
    @Override
    public boolean interceptBack()
    {
        if (LoginController.getInstance().isLoggingIn())
        {
            return true;
        }
        if (TextUtils.isEmpty(this.extraAccount))
        {
            Intent uhIntent = new Intent(this, UserHandlerActivity.class);
            startActivity(uhIntent);
            AppLog.debug(TAG, "isChangeAccount:" + this.isChangeAccount);
            InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
            if (imm != null){
                imm.hideSoftInputFromWindow(this.passwordEdit.getWindowToken(), 0);
            }
        }
        else if (this.isChangeAccount)
        {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.putExtra("backToAccount", true);
            startActivity(launchIntent);
            AppLog.debug(TAG, "login back sp:");
        }
        finish();
        return true;
    }

    @Override
    protected void releaseResources()
    {
        this.loadingDialog = null;
        EventBus.getDefault().unregister(this);
        getContentRoot().removeCallbacks(this.loginTimeoutTask);
        super.releaseResources();
    }
}
