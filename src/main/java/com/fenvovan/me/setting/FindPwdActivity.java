/*
 * Lists lost accounts and lets the user set a new password. Each onResume queries the accounts
 * under task 4096, fills the list and the flags, and then passes a MessageEvent of type 2122
 * tagged "FindPwd" on EventBus. onEventMainThread takes that event, switches between the
 * account list and the warning layout, and may hide the password fields. The finish button sends
 * the new password under task 4097, and that reply shows a tip dialog that closes the screen. The
 * network callback and the event handler share accounts, hasAccounts and allWithoutPassword.
 */
package com.fenvovan.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.http.HttpJsonResponse;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.model.ItemState;

import com.fenvovan.api.AccountListRepository;
import com.fenvovan.util.UserManager;
import com.fenvovan.adapter.UserListAdapter;
import com.fenvovan.api.ApiConfig;
import com.http.request.ApiRequest;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.event.MessageEvent;
import com.fenvovan.util.ToastUtil;
import com.http.HttpRequest;
import com.fenvovan.api.HttpRequestQueue;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity implements HttpRequest.HttpTaskCallback{

	private ListView userList;
	private Button finishButton;
	private UserListAdapter adapter;
	private LinearLayout restLayout,warnLayout,tipsLayout,passwordLayout;
	private EditText passwordInput,confirmPasswordInput;

	/**
	 * Filled from the 4096 reply and handed to the adapter in the event handler.
	 */
	private List<ItemState> accounts;
	/**
	 * 1 when the last reply held at least one account, 0 otherwise.
	 */
	private int hasAccounts;
	/**
	 * Set to true for each non-empty reply and becomes false as soon as any returned account has
	 * hasLoginPassword false.
	 */
	private boolean allWithoutPassword = true;

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		
		setContentView(R.layout.activity_find_pwd);
		TextView actionTitle = (TextView) findViewById(R.id.action_title);
		actionTitle.setText(R.string.find_pwd_title);

	    restLayout = (LinearLayout) findViewById(R.id.pwd_rest);
        warnLayout = (LinearLayout) findViewById(R.id.pwd_warn);
		userList = (ListView) findViewById(R.id.pwd_list);
		finishButton = (Button) findViewById(R.id.pwd_finish);
		tipsLayout = (LinearLayout) findViewById(R.id.tips);
		passwordLayout = (LinearLayout) findViewById(R.id.pwd_lin);
		passwordInput = (EditText) findViewById(R.id.password);
		confirmPasswordInput = (EditText) findViewById(R.id.c_password);

		adapter = new UserListAdapter(this);
		userList.setAdapter(adapter);
		accounts = new ArrayList<ItemState>();
		EventBus.getDefault().register(this);

		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the two entries differ, a toast is shown and nothing is sent.
				if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
					ToastUtil.show("兩次密碼輸入不一致");
					return;
				}
				ApiRequest apiRequest = new ApiRequest("user._resetLostAccount");
				apiRequest.addParam("new_password", passwordInput.getText().toString());
				String data = apiRequest.build(false, true);
				// The request is posted to API_URL with task id 4097, which is how onTaskResult
				// tells it apart from the account query.
				HttpRequest request = new HttpRequest(4097, ApiConfig.API_URL,
						"POST", data);
				request.setCallback(FindPwdActivity.this);
				HttpRequestQueue.getInstance().add(request);
			}
		});
	}
	
	@Override
	protected void releaseResources() {
	    EventBus.getDefault().unregister(this);
		super.releaseResources();
	}

	@Override
	public void onTaskResult(int task, int result, JSONObject json) {
		System.out.println("taskNametaskNametaskName--------" +task);
		if (4096 == task) {
			HttpJsonResponse jsonLive = new HttpJsonResponse(json);
			JSONArray usersArray = jsonLive.getJSONArray("list");
			// A missing or empty list sets hasAccounts to 0 but leaves the accounts from any
			// earlier reply in place.
			if(usersArray!=null && usersArray.length()>0){
				accounts.clear();
				allWithoutPassword = true;
				for(int i=0;i<usersArray.length();i++){
					JSONObject jsonUser = usersArray.optJSONObject(i);
					System.out.println("uid::::"+jsonUser.optInt("uid"));
					ItemState user2 = new ItemState();
					user2.setIndex(jsonUser.optInt("uid"));
					user2.setName(jsonUser.optString("nickname"));
					user2.setLabel(jsonUser.optString("headImage"));
					boolean hasLoginPassword = jsonUser.optBoolean("hasLoginPassword");
					user2.setEnabled(hasLoginPassword);
					if (!hasLoginPassword) {
						allWithoutPassword = false;
					}
					accounts.add(user2);
				}
				hasAccounts = 1;
			}else{
				hasAccounts = 0;
			}
            // The event's second value is 1 or 0 according to isSuccess, and its tag "FindPwd" is
            // what the handler matches.
            EventBus.getDefault().post(new MessageEvent(2122,jsonLive.isSuccess()?1:0,"FindPwd"));
		} else if (4097 == task) {
			HttpJsonResponse resetJson = new HttpJsonResponse(json);
			// The reply's message is shown as a toast; on success the current uid is marked as
			// having a password and the tip dialog appears.
			Toast.makeText(this,resetJson.getString("message",""),Toast.LENGTH_SHORT).show();
			if (!resetJson.isSuccess()) {
				return;
			}
			AccountListRepository.getInstance().setHasPassword(UserManager.getInstance().getUid(), true);
			DialogUtils.showUpdateDialogWithActivityRes(R.string.title_tip, R.string.reset_dialog_tips, R.string.ok, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

		}
	}

	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageEvent event){
		// Only events of type 2122 with the tag FindPwd are handled; other MessageEvents fall
		// through untouched.
		if(2122 == event.type && event.extra.equals("FindPwd")){
			System.out.println("FindPwdFindPwdFindPwdFindPwdFindPwd");
			if(hasAccounts == 1){
				restLayout.setVisibility(View.VISIBLE);
				warnLayout.setVisibility(View.GONE);
			}else{
			    restLayout.setVisibility(View.GONE);
			    warnLayout.setVisibility(View.VISIBLE);
			}
            adapter.setUsers(accounts);
            // When every returned account already has a login password, or no account ever came
            // back, the tips, the password fields and the finish button are hidden.
            if (allWithoutPassword) {
				tipsLayout.setVisibility(View.GONE);
				passwordLayout.setVisibility(View.GONE);
				finishButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onResume() {
		// The query runs on every resume, not only on create, so coming back to the screen sends
		// it again.
		ApiRequest apiRequest = new ApiRequest("user._findLostAccount");
		String data = apiRequest.build(false, true);
		HttpRequest request = new HttpRequest(4096, ApiConfig.API_URL,
				"POST", data);
		request.setCallback(FindPwdActivity.this);
		HttpRequestQueue.getInstance().add(request);
		super.onResume();
	}
}
