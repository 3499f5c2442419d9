/*
 * Runs a two-step phone login. Step one takes a region and a phone number and requests a
 * verification code. Step two takes the code and passes region, number and code to
 * LoginController. The region and number can come from intent extras, and they are locked when
 * IS_CHANGE_TO_ACCOUNT is set. The code request is an HttpJsonTask with id 4093, and its result
 * returns through onResult, which starts the resend countdown, shows step two and records the send
 * in AppSettings. Login outcomes arrive as type 2002 events on the EventBus registered in
 * initContent, and back presses are intercepted by checkUserState.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.user.login.LoginResultDialogs;
import app.user.login.LoginWay;
import app.user.login.PhoneLoginWay;
import app.task.HttpJsonTask;
import app.task.TaskManager;
import com.http.HttpJsonResponse;
import com.fenvovan.AppSettings;
import com.fenvovan.ErrorStringRes;
import com.fenvovan.R;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.component.ultraptr.mvc.NetworkChecker;
import com.fenvovan.controller.LoginController;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.fragments.PhoneRegionFragment;
import com.fenvovan.model.PhoneRegion;
import com.fenvovan.net.UrlParams;
import com.fenvovan.util.FilledFieldsWatcher;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;
import com.utils.CipherUtils;
import com.utils.PhoneRegions;
import com.utils.ViewInject;
import com.utils.ViewInjector;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 手机登录
 */
public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener,
		HttpJsonTask.ResultCallback, PhoneRegionFragment.OnRegionSelectedListener {

	@ViewInject(id = R.id.step_1)
	private View          mViewStep1;
	@ViewInject(id = R.id.region_layout)
	private View		  mRegionLayout;
	@ViewInject(id = R.id.phone_num)
	private EditText      mEtPhoneNum;
	@ViewInject(id = R.id.next_step_1)
	private Button        mBtnNextStep1;

	/**
	 * Step-two container; checkUserState uses whether it is shown to decide whether back should
	 * return to step one.
	 */
	@ViewInject(id = R.id.step_2)
	private View          mViewStep2;
	@ViewInject(id = R.id.full_phone_num)
	private TextView      mTvFullPhoneNum;
	@ViewInject(id = R.id.captcha)
	EditText        mEtCaptcha;
	@ViewInject(id = R.id.btn_send_captcha)
	TextView        mBtnSendCaptcha;
	@ViewInject(id = R.id.btn_step_done)
	private Button        mBtnNextDone;
	@ViewInject(id = R.id.login_region)
	TextView        mTvLoginRegion;

	/**
	 * Region whose areaNumber is put in front of the typed number for the expiry check, the
	 * send-code request and the login call.
	 */
	PhoneRegion          selectedRegion;
	/**
	 * Shared PhoneLoginWay from LoginWay.getOrCreate; it carries each attempt's arguments and
	 * callback into LoginController and is handed to the result dialogs.
	 */
	private  PhoneLoginWay loginHelper;
	/**
	 * True when opened with IS_CHANGE_TO_ACCOUNT; it locks prefilled inputs and makes back
	 * relaunch the app's launch activity.
	 */
	private boolean isChangeToAccount;


	/**
	 * Resend countdown; startCountDown cancels any running one first, and releaseResources cancels
	 * it.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Created on first show and afterwards only shown or hidden, never re-added.
	 */
	private PhoneRegionFragment regionFragment;

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		setContentView(R.layout.activity_phone_login);
		// Fields must be injected before any of them is touched below.
		ViewInjector.injectViewsToSuperclass(this, null, null);
		loginHelper = (PhoneLoginWay) LoginWay.getOrCreate(PhoneLoginWay.class);
		// Each watcher ties one button to one input, with 4 given as that input's per-field value.
		mEtPhoneNum.addTextChangedListener(new FilledFieldsWatcher(mBtnNextStep1, new TextView[]{mEtPhoneNum},
				new int[]{4}));
		mEtCaptcha.addTextChangedListener(new FilledFieldsWatcher(mBtnNextDone, new TextView[]{mEtCaptcha},
				new int[]{4}));

		Intent intent = getIntent();
		if (intent != null) {
			isChangeToAccount = intent.getBooleanExtra("IS_CHANGE_TO_ACCOUNT", false);
			String areaCode = intent.getStringExtra("AREA_CODE");
			AppLog.error("areaCode:" + areaCode);
			// A missing or empty AREA_CODE leaves selectedRegion null; a known code in
			// account-switch mode also disables the region row.
			if (!TextUtils.isEmpty(areaCode)) {
				selectedRegion = PhoneRegions.findRegion(areaCode);
				if (isChangeToAccount) {
					if (selectedRegion != null) {
						mRegionLayout.setEnabled(false);
					}

				}
			}
			// A prefilled number is only locked in account-switch mode; otherwise the user can
			// still edit it.
			String phoneNum = intent.getStringExtra("PHONE_NUM");
			if (!TextUtils.isEmpty(phoneNum)) {
				mEtPhoneNum.setText(phoneNum);
				if (isChangeToAccount) {
					mEtPhoneNum.setEnabled(false);
				}
			}

		}
		// Runs even when selectedRegion is null; the label update is posted to the view's queue
		// rather than run at once.
		updateRegionLabel(selectedRegion);
		setTitle(R.string.phone_login_step_1_title);
		// Paired with the unregister at the start of releaseResources.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.region_layout:
			showRegionFragment();
			break;
		case R.id.next_step_1:
			if (!checkNetwork()) {
				return;
			}
			hideKeyboard(mEtPhoneNum);
			
			// Full-number key, e.g. area number 886 and typed 912345678 give 886912345678, the
			// same key onResult saves after a successful send.
			String phoneNum = selectedRegion.areaNumber + mEtPhoneNum.getText().toString();

			// While the code saved for this key is not expired under the limit 60, no new request
			// is made and step two opens directly.
			if(!AppSettings.getInstance().isVerifyCodeExpired(phoneNum, 60)) {
				showStep2();
				break;
			}
			
			showLoading();
			NewUserStats.trackEventWithLabel("手机帳號登入", "點擊获取验证码");
			sendLoginCode(selectedRegion.areaNumber, mEtPhoneNum.getText().toString());
			break;
		case R.id.btn_send_captcha:
			if (!checkNetwork()) {
				return;
			}
			showLoading();
			hideKeyboard(mEtPhoneNum);
			// On a failed send onResult enables it again; on success startCountDown keeps it
			// disabled.
			mBtnSendCaptcha.setEnabled(false);
			NewUserStats.trackEventWithLabel("手机帳號登入", "再次點擊获取验证码");
			sendLoginCode(selectedRegion.areaNumber, mEtPhoneNum.getText().toString());
			break;
		case R.id.btn_step_done:
			// Only an empty code is rejected here.
			if (!checkCaptchaInput()) {
				return;
			}
			hideKeyboard(mEtPhoneNum);
			showLoading();
			submitPhoneLogin(selectedRegion.areaNumber, mEtPhoneNum.getText().toString(),
					mEtCaptcha.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	protected void releaseResources() {
		// Unregistered first so no 2002 event reaches the activity while it is torn down.
		EventBus.getDefault().unregister(this);
		super.releaseResources();
		mViewStep2.clearAnimation();
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
	
	public void onEventMainThread(EventMessage2 msg) {
		// Only 2002 events from a PhoneLoginWay are handled. data is unboxed as an Integer: 1 leads
		// to the account-limit check, any other value to the failure dialog.
		if (msg.type == 2002) {
			if (!(msg.extra instanceof  PhoneLoginWay)) {
				return;
			}
			
			if ((Integer)msg.data == 1) {
				LoginResultDialogs.checkAccountLimit(PhoneLoginActivity.this, loginHelper);
			} else {
				LoginResultDialogs.showLoginFailed(PhoneLoginActivity.this, loginHelper);
			}
		}
	}
	
	@Override
	public boolean interceptBack() {
		return checkUserState();
	}

	private void showStep2() {
		// The PhoneLoginCaptchaTask runs when the slide-in animation ends, through
		// AnimationEndListener.
		showViewWithAnimation(mViewStep2, R.string.phone_login_step_2_title, new PhoneLoginCaptchaTask(this));
	}

	private void showRegionFragment() {
		hideKeyboard(mEtPhoneNum);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The first show creates the picker with the last saved region and adds it to
		// R.id.content; later shows reuse it.
		if (null == regionFragment) {
			regionFragment = PhoneRegionFragment.newInstance(
					AppSettings.getInstance().getLastPhoneRegion());
			transaction.add(R.id.content, regionFragment);
		}
		transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
		transaction.show(regionFragment);
		// Allowing state loss lets the picker open even after the activity state has been saved.
		transaction.commitAllowingStateLoss();
		setTitle(R.string.phone_login_title_phone_region);
	}

	private void hideRegionFragment() {
		if (null != regionFragment) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
			transaction.hide(regionFragment);
			transaction.commitAllowingStateLoss();
			setTitle(R.string.phone_login_step_1_title);
		}
	}

	/**
	 * Checks run in order: an in-progress login swallows back, then an open picker closes, then
	 * step two slides back to step one; only after that can back fall through.
	 */
	private boolean checkUserState() {
		if (LoginController.getInstance().isLoggingIn()) {
			// Disallow back when logging in
			return true;
		}
		if (null != regionFragment && regionFragment.isVisible()) {
			hideRegionFragment();
			return true;
		}
		if (mViewStep2.isShown()) {
			hideViewWithAnimation(mViewStep2, R.string.phone_login_step_1_title);
			return true;
		}else if (isChangeToAccount) {
			Intent i = getPackageManager()
					.getLaunchIntentForPackage(
							getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("backToAccount", true);
			startActivity(i);
			AppLog.error(BaseActivity.TAG, "login back sp:");

			return false;
		}

		return false;
	}


	
	private boolean checkNetwork() {
		if (!NetworkChecker.isNetworkAvailable(PhoneLoginActivity.this)) {
			ToastUtil.showShort(R.string.network_unavailable);
			return false;
		}
		return true;
	}

	private boolean checkCaptchaInput() {
		if (mEtCaptcha.getText().toString().length() == 0) {
			ToastUtil.showShort(R.string.phone_login_input_verify_code);
			return false;
		}
		return true;
	}

	@Override
	public void onRegionSelected(PhoneRegion region) {
		// The choice is saved so the next picker opens with it, because newInstance receives
		// getLastPhoneRegion.
		updateRegionLabel(region);
		AppSettings.getInstance().saveLastPhoneRegion(region);
		hideRegionFragment();
	}

	private void updateRegionLabel(PhoneRegion region) {
		mTvLoginRegion.post(new PhoneRegionUpdateTask(this,region));
	}

	private void hideViewWithAnimation(View v, int titleRes) {
		// isShown also checks ancestors, so a view hidden by a parent is left as is; the title is
		// set in every case.
		if (v.isShown()) {
			v.setVisibility(View.GONE);
			v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_right_out));
		}
		setTitle(titleRes);
	}

	private void showViewWithAnimation(View v, int titleRes,Runnable r) {
		// Only a view not already shown is animated in, so the runnable cannot fire twice for one
		// visible step.
		if (!v.isShown()) {
			v.setVisibility(View.VISIBLE);
			Animation resetAnim = AnimationUtils.loadAnimation(v.getContext(), R.anim.slide_left_in);
			if (null != r) {
				resetAnim.setAnimationListener(new AnimationEndListener(this, r));
			}
			v.startAnimation(resetAnim);
		}
		setTitle(titleRes);
	}

	private void showLoading() {
		findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
	}

	final void hideLoading() {
		findViewById(R.id.loading_layout).setVisibility(View.GONE);
	}

	private void startCountDown() {
		mBtnSendCaptcha.setEnabled(false);
		if (null != countDownTimer) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		// The new countdown lasts 59 seconds and ticks every 500 ms.
		countDownTimer = new CaptchaCountDownTimer(this, 59 * 1000L, 500L);
		countDownTimer.start();
	}
	/**
	 * Sets this attempt's arguments and a fresh callback on the shared loginHelper before login
	 * starts; the outcome comes back as a 2002 event.
	 */
	private void submitPhoneLogin(String areaCode, String phone, String captcha) {
		NewUserStats.trackEventWithLabel("手机帳號登入", "点击登录按钮次数");
		NewUserStats.startTiming("手机帳號登入");

		loginHelper.setArgs(areaCode, phone, captcha);
		loginHelper.setCallback(new PhoneLoginCallback(this));

		LoginController.getInstance().login(loginHelper);
	}

	private void sendLoginCode(String area, String phone) {
		UrlParams params = new UrlParams("mobilephone._sendLoginCode");
		params.put("area", area);
		params.put("phone", phone);
		// The built parameter string goes into a POST task with id 4093, the id onResult matches.
		String encryptParam = params.build(false, true);
		HttpJsonTask task = new HttpJsonTask(
				4093,
				"https://api.karaoke-app.example/?param=",
				"POST",
				encryptParam);
		task.setResultCallback(this);
		TaskManager.getInstance().addTask(task);
		showLoading();
	}
	
	@Override
	public void onResult(int result, int code2, JSONObject data) {
		// Results with any other id are ignored.
		if (4093 == result) {
			hideLoading();
			HttpJsonResponse response = new HttpJsonResponse(data);
			if (response.isSuccess()) {
				AppLog.error(TAG, data.toString());
				ToastUtil.showShort(R.string.phone_login_send_verify_code_success);
				NewUserStats.trackEventWithLabel("手机帳號登入", "发送验证码成功");
				
				// Same key as in onClick, so the saved send matches the later expiry check; the
				// label gets a leading plus, e.g. +886912345678.
				String phoneNum = selectedRegion.areaNumber + mEtPhoneNum.getText().toString();
				mTvFullPhoneNum.setText("+" + phoneNum);
				startCountDown();
				showStep2();
				AppSettings.getInstance().saveVerifyCode(phoneNum);
			}else {
				
				// The message resource is looked up by name plus response code, e.g. code 3 gives
				// phone_login_send_verify_code_error_3; an unknown name falls back to load_failed.
				String msg = getString(CipherUtils.getStaticInt(ErrorStringRes.class, "phone_login_send_verify_code_error_"+response.code, R.string.load_failed));
				NewUserStats.trackEventWithLabel("手机帳號登入", "发送验证码失败" + ":"+msg);
				ToastUtil.showLongText(msg);
				// Enabled again so the user can request another code.
				mBtnSendCaptcha.setEnabled(true);
			}
			
		}
	}
}
