/*
 * Login chooser screen offering the app's own account, Facebook, LINE and phone login, all gated
 * by an agreement checkbox. A click picks a LoginWay, keeps it in mLoginHelper and forwards
 * activity results to it. Progress and outcomes arrive both as EventBus events in
 * onEventMainThread and through the two onResult callbacks. A Facebook result listing existing
 * accounts opens FacebookRebindFragment. The screen registers with EventBus in initContent and
 * unregisters in releaseResources.
 */
package com.fenvovan.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.task.HttpJsonTask;
import app.user.login.FacebookLoginWay;
import app.user.login.LineLoginWay;
import app.user.login.LoginResultDialogs;
import app.user.login.LoginWay;
import app.user.login.PhoneLoginWay;

import com.http.HttpJsonResponse;
import com.fenvovan.LifeCycleTracker;
import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.NewUserStats;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.fragments.FacebookRebindFragment;
import com.fenvovan.ktv.beans.SimpleUserInfo;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.PermissionHelper;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserHandlerActivity extends BaseActivity implements View.OnClickListener,
		HttpJsonTask.ResultCallback, LoginWay.LoginResultListener {

	public void onEventMainThread(EventMessage2 eventMessage) {
		int event = eventMessage.type;
		// Event 2001 means a login has started: the loading dialog is shown and kept so a later
		// result can dismiss it.
		if(2001 ==  event) {
			mLoadingDialog = DialogUtils.showLoadingIcon(getActivityContext(), getString(R.string.loginning), null);
		} else if (2002 == event) {
			Object obj = eventMessage.extra;
			// Event 2002 carries a login result. Only Facebook and LINE results are checked
			// further; a 2002 from any other source just finishes this screen.
			if(obj instanceof FacebookLoginWay || obj instanceof LineLoginWay) {
				// data is cast and unboxed, so it must be an Integer; null throws here.
				int loginResult = (int) eventMessage.data;
				// 1 means success and goes on to the account-limit check. Any other value
				// dismisses the loading dialog and shows the failure dialog for the current
				// mLoginHelper.
				if (1 != loginResult) {
					if (mLoadingDialog != null) {
						mLoadingDialog.dismissAllowingStateLoss();
						mLoadingDialog = null;
					}
					LoginResultDialogs.showLoginFailed(this, mLoginHelper);
				} else {
					LoginResultDialogs.checkAccountLimit(this, mLoginHelper);
				}
			} else {
				finish();
			}
		} else if (2028 == event) {
			// Event 2028 acts only on 1, returning to main and finishing; other values are
			// ignored.
			int result = (int) eventMessage.data;
			if (1 == result) {
				ActivityStackManager.getInstance().returnToMain();
				finish();
			}
		}
	}

	/**
	 * Read from the FOR_ADD_ACCOUNT extra in initContent; it changes what the back key does.
	 */
	private boolean forAddAccount = false;

	AlertDialog mAlertDialog = null;
	AlertLoadingDialog mLoadingDialog = null;

	private CheckBox agreeCheckBox;
	private TextView agreementText;
	private TextView privacyText;

	/**
	 * The last login way picked by a click, and null before any click. onActivityResult and the
	 * result dialogs use only this one.
	 */
	private LoginWay mLoginHelper;

	/**
	 * Called only when request 4098 completes, whatever its outcome.
	 */
	private void hideLoading() {
		findViewById(R.id.loading_layout).setVisibility(View.GONE);
	}

	private void updateScreenSize() {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		CommonUtils.screenWidth = localDisplayMetrics.widthPixels;
		CommonUtils.screenHeight = localDisplayMetrics.heightPixels;
	}

	/**
	 * Any loading dialog is dismissed first, for every login way. Only Facebook results are
	 * parsed: loginInfo must be a JSONArray of accounts. A failed cast or parse is caught and
	 * printed, so nothing else happens.
	 */
	@Override
	public void onResult(LoginWay helper, int resultCode, Object loginInfo) {
		//如果是登陆。判断是否要绑定
		if (mLoadingDialog != null){
			mLoadingDialog.dismissAllowingStateLoss();
			mLoadingDialog = null;
		}
		if(helper instanceof FacebookLoginWay){
			try {
				ArrayList<SimpleUserInfo> arrayList = new ArrayList<SimpleUserInfo>();
				JSONArray array = (JSONArray) loginInfo;
				int len = array.length();
				for (int i=0; i<len; ++i) {
					JSONObject obj = array.optJSONObject(i);
					SimpleUserInfo simpleUserInfo = new SimpleUserInfo();
					simpleUserInfo.toObject(obj);
					// Entries with uid 0 or less are dropped. Example: uids 0, 12 and 40 keep two
					// accounts and show the fragment; all zeros show nothing.
					if (simpleUserInfo.uid > 0) {
						arrayList.add(simpleUserInfo);
					}
				}
				if (arrayList.size() > 0) {
					//弹出来绑定选择对话框
					FacebookRebindFragment rebindFragment = FacebookRebindFragment.newInstance(arrayList);
					final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					// The same slide pair is given for pop, so popping the back-stack entry plays
					// the slide in reverse.
					ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_right_out);
					ft.addToBackStack(null);
					ft.add(android.R.id.content, rebindFragment);
					ft.commitAllowingStateLoss();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		LifeCycleTracker.track("UserHandlerActivity", this);
		AppLog.info("UserHandlerActivity", "onCreate");
		Intent intent = getIntent();
		if(intent != null) {
			forAddAccount = intent.getBooleanExtra("FOR_ADD_ACCOUNT", false);
		}
		statusBarAllowed = false;
		super.initContent(savedInstanceState);
		setContentView(R.layout.activity_user_handler);

		agreeCheckBox = (CheckBox) findViewById(R.id.cb_login_checkbox);

		agreementText = (TextView) findViewById(R.id.tv_agreement);
		// setFlags replaces every paint flag, which also clears anti-aliasing, so the next line
		// turns it back on.
		agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		agreementText.getPaint().setAntiAlias(true);
		agreementText.setOnClickListener(new UserAgreementClickListener(this));

		privacyText = (TextView) findViewById(R.id.tv_private);
		privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		privacyText.getPaint().setAntiAlias(true);
		privacyText.setOnClickListener(new PrivacyClickListener(this));

		updateScreenSize();
		// Paired with unregister in releaseResources; without it EventBus keeps sending events to
		// a finished screen.
		EventBus.getDefault().register(this);
		PermissionHelper.requestStorageOnly(this, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mLoginHelper != null){
			// Login SDK flows return through activity results, so without this forward the chosen
			// way never gets its result.
			mLoginHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// A normal launch clears every activity ActivityStackManager holds before going back; with
		// FOR_ADD_ACCOUNT only this screen closes.
		if(!forAddAccount) {
			ActivityStackManager.getInstance().popAllActivities();
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		// Every button checks the agreement box first; if it is unchecked, a toast explains why
		// and no login starts.
		if(!agreeCheckBox.isChecked()) {
			ToastUtil.showLongText("請於同意服務條款及隱私聲明的內容後登入");
			return;
		}
		switch (view.getId()) {
			case R.id.btn_fenvovan:
				Intent intent = new Intent(this, SdRcLoginActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_fb:
				mLoginHelper = LoginWay.getOrCreate(FacebookLoginWay.class);
				// This screen is set as the result listener so the Facebook outcome reaches
				// onResult.
				mLoginHelper.setResultListener(this);
				mLoginHelper.login(this);
				NewUserStats.trackEventWithLabel("FB帳號登入", "点击次数");
				break;
			case R.id.btn_line:
				// A LINE login cancelled or failed before the server is told here.
				LoginWay.getOrCreate(LineLoginWay.class).setCallback(new LineLoginCallback());
				// login returns the LoginWay, which is kept so activity results are forwarded to
				// it.
				mLoginHelper = LoginWay.getOrCreate(LineLoginWay.class).login(this);
				NewUserStats.trackEventWithLabel("LINE帳號登入", "点击次数");
				break;
			case R.id.btn_phone:
				// Unlike Facebook and LINE, no result listener or callback is set before this
				// login.
				mLoginHelper = LoginWay.getOrCreate(PhoneLoginWay.class).login(this);
				NewUserStats.trackEventWithLabel("手机帳號登入", "点击次数");
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLog.info("UserHandlerActivity", "onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Retried here in case the screen size was not known when initContent ran.
		if ((CommonUtils.screenWidth <= 0) || (CommonUtils.screenHeight <= 0)) {
			updateScreenSize();
		}
	}

	@Override
	protected void releaseResources() {
		// Tracking and bus registration are undone before the base class releases its own
		// resources.
		LifeCycleTracker.untrack(this);
		EventBus.getDefault().unregister(this);
		logGc();
		super.releaseResources();
	}

	public void logGc() {
		AppLog.debug("UserHandlerActivity", "gc");
	}

	/**
	 * Only request 4098 is handled: the loading layout is hidden, a success response is logged,
	 * and a failure shows a network-error toast. Other request ids are ignored.
	 */
	@Override
	public void onResult(int requestId, int responseCode, JSONObject response) {
		if (4098 == requestId) {
			hideLoading();
			if (new HttpJsonResponse(response).isSuccess()) {
				AppLog.error("UserHandlerActivity", response.toString());
			} else {
				ToastUtil.showLongText("網絡異常，請稍後重試");
			}
		}
	}

}
