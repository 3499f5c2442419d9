/*
 * Runs the login screen: an agreement check box, links to the terms pages, and four login buttons
 * that each start a LoginWay with this activity. Login ways report back through onResult and
 * through EventMessage2 posts (from LoginController) handled in onEventMainThread: 2001 shows a
 * loading dialog, and 2002 ends in the account-limit check, an error dialog or finishing the
 * activity. initContent registers with LifeCycleTracker and the EventBus, connects WebSocketProxy,
 * stores the screen size in DensityUtils and warns about a recent login on another device.
 * releaseResources undoes both registrations, and onActivityResult forwards results to the current
 * login way.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import android.support.v4.app.FragmentTransaction;

import app.user.login.FacebookLoginWay;
import app.user.login.FenvoVanLoginWay;
import app.user.login.LineLoginWay;
import app.user.login.LoginResultDialogs;
import app.user.login.LoginWay;
import app.user.login.PhoneLoginWay;

import com.fenvovan.AppConfig;
import com.fenvovan.LifeCycleTracker;
import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.ktv.beans.SimpleUserInfo;
import com.fenvovan.websocket.WebSocketProxy;

import com.fenvovan.databinding.ActivityLoginBinding;

import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.fragments.FacebookRebindFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;

import com.fenvovan.util.StatusBarUtil;

import com.utils.Logger;

import com.fenvovan.util.DensityUtils;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.ToastUtils;
import com.fenvovan.util.Navigator;

import com.fenvovan.api.WebUrls;

public class LoginActivity extends BaseActivity implements LoginWay.LoginResultListener {
    private ActivityLoginBinding binding;
    private LoginWay presenter;
    /**
     * Read from the FOR_ADD_ACCOUNT extra; when true, back press closes only this screen and skips
     * emptying the activity stack.
     */
    private boolean isForAddAccount = false;
    private AlertDialog commonDialog = null;
    /**
     * Set by a 2001 event and cleared both in onResult and in the error branch of a 2002 event, so
     * it is null once the loading dialog has been dismissed.
     */
    AlertLoadingDialog loadingDialog = null;

    private boolean checkAgreement() {
        // Only social and phone login call this first; the account and other-login buttons go
        // ahead without the box being checked.
        if (!binding.agreeCheckBox.isChecked()) {
            ToastUtils.show("請於同意《服務條款》及《隱私政策》的內容後登入");
            return false;
        }
        return true;
    }

    private void checkOtherDeviceLogin() {
        long lastLoginTime = AppConfig.getInstance().getLastLoginTime();
        // A stored time of 0 means there is nothing to report. Integer division truncates: a time
        // 29.9 days old gives daysAgo 29 and shows the dialog, while 30 days or more shows
        // nothing. The stored time is reset to 0 before the dialog opens, so the warning appears
        // once.
        if (lastLoginTime > 0) {
            long now = System.currentTimeMillis();
            long daysAgo = (now - lastLoginTime) / (1000 * 60 * 60 * 24);
            if (daysAgo < 30) {
                AppConfig.getInstance().setLastLoginTime(0);
                AlertDialog.newInstance(getString(R.string.title_tip)
                        , getString(R.string.logout_by_other_device_login)
                , getString(R.string.conform)
                , "", false).show(getSupportFragmentManager(), null);
            }
        }
    }

    private void saveScreenSize() {

        DisplayMetrics dm = new DisplayMetrics();
        // onWindowFocusChanged calls this again only while either stored size is still 0 or less.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        DensityUtils.screenWidth = dm.widthPixels;
        DensityUtils.screenHeight = dm.heightPixels;
    }

    private void onOtherLoginClick(View v) {
        // Unlike the other buttons, this path also sets the result listener before login, so
        // onResult gets the account list.
        presenter = LoginWay.getOrCreate(FacebookLoginWay.class);
        presenter.setResultListener(this);
        presenter.login(this);
    }

    private void onSocialLoginClick(View v) {
        if (!checkAgreement())
            return;
        // The field keeps the latest presenter, so onActivityResult and the dialogs in
        // onEventMainThread use the one that started the login.
        presenter = LoginWay.getOrCreate(LineLoginWay.class).login(this);
    }

    private void onPhoneLoginClick(View v) {
        if (!checkAgreement())
            return;
        presenter = LoginWay.getOrCreate(PhoneLoginWay.class).login(this);
    }

    private void onAccountLoginClick(View v) {
        presenter = LoginWay.getOrCreate(FenvoVanLoginWay.class).login(this);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Registered before super.initViews and unregistered in releaseResources.
        LifeCycleTracker.track("UserHandlerActivity", this);
        Logger.debug("UserHandlerActivity", "onCreate");
        Intent intent = getIntent();
        if (intent != null) {
            isForAddAccount = intent.getBooleanExtra("FOR_ADD_ACCOUNT", false);
        }
        super.initContent(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.agreeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.agreeCheckBox.setChecked(!binding.agreeCheckBox.isChecked());
            }
        });
        binding.userAgreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openWebView(getString(R.string.user_agreement), WebUrls.USER_AGREEMENT_URL);
            }
        });
        binding.privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openWebView(getString(R.string.user_private), WebUrls.PRIVACY_URL);
            }
        });
        binding.otherLoginButton.setOnClickListener(this::onOtherLoginClick);
        binding.accountLoginButton.setOnClickListener(this::onAccountLoginClick);
        binding.socialLoginButton.setOnClickListener(this::onSocialLoginClick);
        binding.phoneLoginButton.setOnClickListener(this::onPhoneLoginClick);
        saveScreenSize();
        EventBus.getDefault().register(this);
        WebSocketProxy.instance.connect();
        checkOtherDeviceLogin();
     }

    @Override
    protected void releaseResources() {
        LifeCycleTracker.untrack(this);
        EventBus.getDefault().unregister(this);
        super.releaseResources();
    }

    @Override
    public void setTranslucentStatusBar(boolean isLightStatusBar) {
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    @Override
    public void onResult(LoginWay presenter, int result, Object object) {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
        // Only third-party results are handled here. The object is cast to a JSONArray of
        // accounts, and the catch below logs a failed cast or parse. Entries with uid 0 or less
        // are dropped, and when none remain no account list is shown.
        if (presenter instanceof FacebookLoginWay) {
            try {
                ArrayList<SimpleUserInfo> accounts = new ArrayList<>();
                JSONArray jsonArray = (JSONArray) object;
                for (int ii = 0, len = jsonArray.length(); ii < len; ++ii) {
                    SimpleUserInfo userInfo = new SimpleUserInfo();
                    userInfo.toObject(jsonArray.optJSONObject(ii));
                    if (userInfo.uid > 0) {
                        accounts.add(userInfo);
                    }
                }
                if (accounts.size() > 0) {
                    FacebookRebindFragment fragment = FacebookRebindFragment.newInstance(accounts);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_right_out);
                    ft.addToBackStack(null);
                    // The account list fragment is placed in android.R.id.content, over the whole
                    // login layout.
                    ft.add(android.R.id.content, fragment);
                    ft.commitAllowingStateLoss();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            // Every result goes to the current presenter's onActivityResult; before any login
            // button is pressed, presenter is null and nothing is forwarded.
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (!isForAddAccount) {
            // Unless adding an account, back press empties the activity stack before the
            // default back handling.
            ActivityStackManager.getInstance().popAllActivities();
        }
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Returns early once both sizes are positive, so the metrics are normally read only once.
        if (DensityUtils.screenWidth > 0 && DensityUtils.screenHeight > 0) {
            return;
        }
        saveScreenSize();
    }

    public void onEventMainThread(EventMessage2 event) {
        if (2001 == event.type) {
            loadingDialog = DialogUtils.showLoading(getActivityContext(), getString(R.string.loginning), null);
        }
        else if (2002 == event.type) {
            // For Facebook and Line, data equal to 1 goes on to the account-limit check, and any
            // other value drops the loading dialog and shows the error dialog. A 2002 event from
            // any other login way just finishes this activity.
            if (event.extra instanceof FacebookLoginWay || event.extra instanceof LineLoginWay) {
                if ((Integer)event.data == 1) {
                    LoginResultDialogs.checkAccountLimit(this, this.presenter);
                }
                else {
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                        loadingDialog = null;
                    }
                    LoginResultDialogs.showLoginFailed(this, this.presenter);
                }
            }
            else
                finish();
        }
    }
}
