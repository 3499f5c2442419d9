/*
 * Two-step phone login. On "next", AccountApi is asked whether the number is bound to a user: a
 * bound user is logged in directly, otherwise an SMS code is requested under request id 4093. A
 * successful send reveals the verify step and starts a 59-second resend countdown. Submitting the
 * code passes it to PhoneLoginPresenter through SessionManager; the presenter callback only hides
 * the loading view, while the 2002 MessageEvent on EventBus chooses the result dialog. phoneRegion
 * is shared by every step and is filled by showRegion on a posted runnable. Back closes the region
 * picker first, then the verify step, and only then leaves.
 */
package com.fenvovan.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenvovan.AppConfig;
import b6.PhoneLoginStrings;

import com.fenvovan.util.SessionManager;

import app.user.login.LoginResultDialogs;
import b9.LoginPresenter;
import b9.PhoneLoginPresenter;

import com.fenvovan.databinding.PhoneLoginBinding;

import com.base.okhttp.BaseRequest;
import com.http.HttpJsonResponse;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.model.PhoneRegion;

import com.fenvovan.api.AccountApi;

import com.fenvovan.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import com.fenvovan.fragments.PhoneRegionFragment;

import com.http.HttpRequest;
import com.fenvovan.api.HttpRequestQueue;

import com.fenvovan.api.ApiConfig;
import com.http.request.ApiRequest;

import com.fenvovan.util.NetworkUtils;

import xa.PhoneInputWatcher;
import com.fenvovan.util.ToastUtils;

import com.utils.Logger;
import zb.PhoneRegionRepository;
import zb.ResourceUtils2;

/**
 * 手机验证码登录界面
 */
public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener,
        HttpRequest.HttpTaskCallback, PhoneRegionFragment.OnRegionSelectedListener {
    private PhoneLoginBinding binding;
    private PhoneRegionFragment regionFragment;
    /**
     * Current region. It is assigned inside showRegion's posted runnable, so it is set after the
     * view processes the post, not when initContent returns.
     */
    private PhoneRegion phoneRegion;
    /**
     * Resend countdown; replaced on each successful send and cancelled in releaseResources so its
     * callbacks stop touching views.
     */
    private CountDownTimer countDownTimer;
    /**
     * Presenter
     */
    private PhoneLoginPresenter presenter;
    /**
     * 从手机登录界面切换到账号登录界面
     */
    private boolean isChangeToAccount;

    @Override
    protected void initContent(Bundle bundle) {
        super.initContent(bundle);
        binding = PhoneLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        //初始化数据和监听
        binding.regionLayout.setOnClickListener(view -> {
            //点击区号
            showRegionPicker();
        });
        binding.sendCodeButton.setOnClickListener(this::onSendCodeClick);
        binding.nextButton.setOnClickListener(this::checkPhoneBind);
        binding.submitButton.setOnClickListener(this::verifyCodeLogin);
        presenter = (PhoneLoginPresenter) LoginPresenter.create(PhoneLoginPresenter.class);
        binding.phoneInput.addTextChangedListener(new PhoneInputWatcher(binding.nextButton,
                new TextView[]{binding.phoneInput}, new int[]{4}));
        binding.verifyCodeInput.addTextChangedListener(new PhoneInputWatcher(binding.submitButton,
                new TextView[]{binding.verifyCodeInput}, new int[]{4}));

        Intent intent = getIntent();
        // Extras prefill region and phone; when switching over from account login, a prefilled
        // phone is locked, and the region picker is locked only if the area code matched a region.
        if (null != intent) {
            isChangeToAccount = intent.getBooleanExtra("IS_CHANGE_TO_ACCOUNT", false);
            String areaCode = intent.getStringExtra("AREA_CODE");
            Logger.log("areaCode:" + areaCode);
            if (!TextUtils.isEmpty(areaCode)) {
                phoneRegion = PhoneRegionRepository.findByAreaCode(areaCode);
                if (isChangeToAccount && phoneRegion != null) {
                    this.binding.regionLayout.setEnabled(false);
                }
            }
            String phoneNum = intent.getStringExtra("PHONE_NUM");
            if (!TextUtils.isEmpty(phoneNum)) {
                this.binding.phoneInput.setText(phoneNum);
                if (isChangeToAccount) {
                    this.binding.phoneInput.setEnabled(false);
                }
            }
        }
        // Passing a null region makes showRegion fall back to the region saved in AppConfig.
        showRegion(phoneRegion);
        setTitle(R.string.phone_login_step_1_title);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
        super.releaseResources();
        // Clearing the animation and cancelling the timer keep onAnimationEnd and onTick from
        // running against a released activity.
        binding.verifyStepLayout.clearAnimation();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 网络请求返回
     *
     * @param requestId
     * @param status
     * @param jsonObject
     */
    @Override
    public void onTaskResult(int requestId, int status, JSONObject jsonObject) {
        switch (requestId) {
            // 4093 is the id sendLoginCode gives its request; this is the only request whose
            // result is handled.
            case 4093:
                hideLoading();
                HttpJsonResponse hr = new HttpJsonResponse(jsonObject);
                if (hr.isSuccess()) {
                    Logger.info(TAG, jsonObject.toString());
                    ToastUtils.showToast(R.string.phone_login_send_verify_code_success);
                    // The key is area number plus local digits: area "1" and "5550100" give
                    // "15550100", shown as "+15550100". The same string is recorded here and
                    // checked by canRequestLoginCode in checkPhoneBind.
                    String phone = phoneRegion.areaNumber + binding.phoneInput.getText().toString();
                    binding.phoneNumberText.setText("+" + phone);
                    startResendCountdown();
                    showVerifyStep();
                    AppConfig.getInstance().recordLoginCodeSent(phone);
                } else {
                    int errorCode = hr.code;
                    // The send button was disabled in onSendCodeClick; it is re-enabled so the
                    // user can retry after an error.
                    binding.sendCodeButton.setEnabled(true);
                    // The resource name is built from the error code (code 3 gives
                    // "phone_login_send_verify_code_error_3"), with R.string.load_failed passed as
                    // the fallback.
                    ToastUtils.showMessage(getString(ResourceUtils2.getResId(PhoneLoginStrings.class,
                            "phone_login_send_verify_code_error_" + errorCode, R.string.load_failed)));
                }
                break;
            default:
                break;
        }
    }

    /**
     * commit region data to activity when selected.
     *
     * @param region phone region
     */
    @Override
    public void onRegionSelected(PhoneRegion region) {
        showRegion(region);
        // The chosen region is saved so that later screens fall back to it when the intent carries
        // none.
        AppConfig.getInstance().savePhoneRegion(region);
        hideRegionFragment();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent msg) {
        if (2002 == msg.type) {
            // Only events whose source is a PhoneLoginPresenter are handled, so results of other
            // login ways posted on the same bus are ignored.
            if (msg.source instanceof PhoneLoginPresenter) {//手机登录回调
                int result = (int) msg.data;
                if (result == 1) {
                    LoginResultDialogs.checkAccountLimit(this, presenter);
                } else {
                    LoginResultDialogs.showLoginFailed(this, presenter);
                }
            }
        }
    }

    /**
     * 隐藏Loading
     */
    private void hideLoading() {
        findViewById(R.id.loading_layout).setVisibility(View.GONE);
    }

    /**
     * 点击“下一步”，验证手机是否存在
     *
     * @param view
     */
    private void checkPhoneBind(View view) {
        if (isNetworkAvailable()) {
            hideSoftInput(binding.phoneInput);
            String phone = phoneRegion.areaNumber + binding.phoneInput.getText().toString();
            // When AppConfig refuses a new code for this number, the verify step is shown directly
            // and no request is sent.
            if (!AppConfig.getInstance().canRequestLoginCode(phone, 60)) {
                showVerifyStep();
            } else {
                showLoading();
                AccountApi.checkPhoneBind(binding.phoneInput.getText().toString(), phoneRegion.areaNumber, new BaseRequest.DefaultRequestCallback() {
                    @Override
                    public void onError(int errorCode, String result) {
                        // A failed lookup is treated like an unbound number, so the flow still
                        // moves on to sending a code.
                        super.onError(errorCode, result);
                        sendLoginCode(phoneRegion.areaNumber, binding.phoneInput.getText().toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        Logger.debug(TAG, "userCheckPhoneBind:" + response);
                        try {
                            JSONObject userJsonObj = new JSONObject(response);
                            JSONObject infoObj = userJsonObj.optJSONObject("user");
                            // A response without a "user" object means no bound account, so a code
                            // is sent; the loading view stays up until request 4093 answers.
                            if (null == infoObj) {
                                sendLoginCode(phoneRegion.areaNumber, binding.phoneInput.getText().toString());
                                return;
                            }
                            hideLoading();
                            // A bound user is logged in from the returned JSON and goes straight
                            // to the account-limit check, skipping the SMS step.
                            SessionManager.getInstance().loginWithUser(presenter, infoObj);
                            LoginResultDialogs.checkAccountLimit(PhoneLoginActivity.this, presenter);
                        } catch (Exception e) {
                            notifyJsonError();
                        }
                    }
                });
            }
        }
    }

    /**
     * 点击“提交”，登录
     *
     * @param view
     */
    private void verifyCodeLogin(View view) {
        if (isVerifyCodeInputValid()) {
            hideSoftInput(binding.phoneInput);
            showLoading();
            loginByPhone(phoneRegion.areaNumber, binding.phoneInput.getText().toString(), binding.verifyCodeInput.getText().toString());
        }
    }

    /**
     * 发送验证码
     *
     * @param areaNumber
     * @param phoneNumber
     */
    private void sendLoginCode(String areaNumber, String phoneNumber) {
        // The request is queued with id 4093 and this activity as callback, so its result arrives
        // in onTaskResult.
        ApiRequest request = new ApiRequest("mobilephone._sendLoginCode");
        request.addParam("area", areaNumber);
        request.addParam("phone", phoneNumber);
        String str = request.build(false, true);
        HttpRequest resourceRequest = new HttpRequest(4093,
                ApiConfig.API_URL, "POST", str);
        resourceRequest.setCallback(this);
        HttpRequestQueue.getInstance().add(resourceRequest);
        showLoading();
    }

    /**
     * 手机登录
     *
     * @param areaNumber
     * @param phoneNumber
     * @param code
     */
    private void loginByPhone(String areaNumber, String phoneNumber, String code) {
        presenter.setPhoneCredentials(areaNumber, phoneNumber, code);
        // A new callback is set on each attempt; it only hides the loading view or shows the error
        // text, because the 2002 event drives the result dialogs.
        presenter.setCallback(new LoginPresenter.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginPresenter loginPresenter) {
                hideLoading();
            }

            @Override
            public void onLoginFailed(LoginPresenter loginPresenter, int errorCode, String errorMessage) {
                hideLoading();
                ToastUtils.showMessage(errorMessage);
            }

            @Override
            public void onLoginCanceled(LoginPresenter loginPresenter) {

            }
        });
        SessionManager.getInstance().login(presenter);
    }

    /**
     * 处理回退逻辑
     *
     * @return Boolean
     */
    @Override
    public boolean interceptBack() {
        return handleBackPressed();
    }

    private boolean handleBackPressed() {
        hideLoading();
        // Back is swallowed while a login is in progress, after the loading view has been hidden.
        if (SessionManager.getInstance().isLoggingIn()) {
            return true;
        }
        if (regionFragment != null && regionFragment.isVisible()) {
            hideRegionFragment();
            return true;
        }
        // The verify step closes before the screen is left, returning the user to the phone number
        // step.
        if (binding.verifyStepLayout.isShown()) {
            hideStepView(binding.verifyStepLayout, R.string.phone_login_step_1_title);
            return true;
        }
        if (isChangeToAccount) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("backToAccount", true);
            startActivity(intent);
            Logger.info(TAG, "login back sp:");
        }
        // Returning false leaves the back press unconsumed here, so the base class handles leaving
        // the screen.
        return false;
    }

    private void hideRegionFragment() {
        if (null != regionFragment) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.q();
            fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
            fragmentTransaction.q(regionFragment);
            fragmentTransaction.k();
            // The step-one title is restored because showRegionPicker replaced it with the region
            // title.
            setTitle(R.string.phone_login_step_1_title);
        }
    }

    /**
     * 隐藏步骤
     *
     * @param layout
     * @param titleResId
     */
    private void hideStepView(View layout, int titleResId) {
        // Hiding and animating happen only while the layout is shown; the title is set in either
        // case.
        if (layout.isShown()) {
            layout.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(layout.getContext(), R.anim.slide_right_out);
            layout.startAnimation(animation);
        }
        setTitle(titleResId);
    }

    /**
     * 点击“发送”
     *
     * @param view
     */
    private void onSendCodeClick(View view) {
        if (isNetworkAvailable()) {
            showLoading();
            hideSoftInput(binding.phoneInput);
            // Disabled here until request 4093 fails or the resend countdown finishes.
            binding.sendCodeButton.setEnabled(false);
            sendLoginCode(phoneRegion.areaNumber, binding.phoneInput.getText().toString());
        }
    }

    /**
     * 显示区域值
     *
     * @param region
     */
    private void showRegion(PhoneRegion region) {
        binding.regionText.post(new Runnable() {
            @Override
            public void run() {
                // A null region falls back to the saved one; for example areaName "Canada" with
                // areaNumber "1" is displayed as "Canada +1".
                phoneRegion = region == null ? AppConfig.getInstance().getPhoneRegion() : region;
                binding.regionText.setText(String.format("%s +%s", phoneRegion.areaName, phoneRegion.areaNumber));
            }
        });
    }

    /**
     * 显示区号选择界面
     */
    private void showRegionPicker() {
        hideSoftInput(binding.phoneInput);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.q();
        // The picker fragment is created and added once, then reused and shown again on later
        // opens.
        if (regionFragment == null) {
            regionFragment = PhoneRegionFragment.newInstance(AppConfig.getInstance().getPhoneRegion());
            transaction.c(R.id.content, regionFragment);
        }
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
        transaction.z(regionFragment);
        transaction.k();
        setTitle(R.string.phone_login_title_phone_region);
    }

    /**
     * 显示步骤
     *
     * @param layout
     * @param titleResId
     * @param shownAction
     */
    private void showStep(View layout, int titleResId, Runnable shownAction) {
        // Only a hidden layout is animated in, and shownAction runs at the end of that animation;
        // if the layout is already shown, just the title changes.
        if (!layout.isShown()) {
            layout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(layout.getContext(), R.anim.slide_left_in);
            if (shownAction != null) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        shownAction.run();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            layout.startAnimation(animation);
        }
        setTitle(titleResId);
    }

    /**
     * 显示验证码步骤
     */
    private void showVerifyStep() {
        showStep(binding.verifyStepLayout, R.string.phone_login_step_2_title, new Runnable() {
            @Override
            public void run() {
                showSoftInput(binding.verifyCodeInput);
            }
        });
    }

    private void startResendCountdown() {
        binding.sendCodeButton.setEnabled(false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Runs 59 000 ms and ticks every 500 ms. The label is min(ms/1000 + 1, 59): 58 700 ms
        // shows 59, 300 ms shows 1, and the start value of 59 000 ms (60) is capped to 59.
        countDownTimer = new CountDownTimer(59 * 1000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                int second = Math.min((int) (millisUntilFinished / 1000) + 1, 59);
                binding.sendCodeButton.setText(getString(R.string.phone_login_verify_code_timer, second));
            }

            @Override
            public void onFinish() {
                // When the countdown ends the button is re-enabled as "resend".
                binding.sendCodeButton.setEnabled(true);
                binding.sendCodeButton.setText(R.string.phone_login_verify_code_resend);
            }
        };
        countDownTimer.start();
    }

    private boolean isNetworkAvailable() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(R.string.network_unavailable);
            return false;
        }
        return true;
    }

    private boolean isVerifyCodeInputValid() {
        // Only an empty code is rejected here; any non-empty text is sent to the presenter.
        if (binding.verifyCodeInput.getText().toString().length() == 0) {
            ToastUtils.showToast(R.string.phone_login_input_verify_code);
            return false;
        }
        return true;
    }

    private void showLoading() {
        findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
    }
}
