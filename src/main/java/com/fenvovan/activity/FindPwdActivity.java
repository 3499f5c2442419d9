/*
 * Fetches a list of accounts from the server each time the screen resumes and shows it in a list.
 * Alongside it the screen shows either a reset layout or a warning layout, plus fields and a
 * button for setting a password, which are hidden once every account has one. onResult fills
 * userList and the resultState and allHavePassword flags, then posts an EventMessage2 of type 2122
 * tagged "FindPwd". onEventMainThread receives that event and applies the flags to the views on
 * the main thread. A second task id, 4097, reports the outcome of setting the password, and the
 * event bus registration made in initContent is undone in releaseResources.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.task.HttpJsonTask;
import app.task.TaskManager;

import com.http.HttpJsonResponse;
import com.fenvovan.R;
import com.fenvovan.adapter.UserListAdapter;
import com.fenvovan.api.AccountStore;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.model.ItemState;
import com.fenvovan.net.UrlParams;
import com.fenvovan.util.DialogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity implements HttpJsonTask.ResultCallback{
	private LinearLayout restLayout;
	private LinearLayout warnLayout;
	private ListView pwdListView;
	private Button finishButton;
	private LinearLayout tipsLayout;
	private LinearLayout pwdLayout;
	private UserListAdapter userAdapter;
	private List<ItemState> userList;
	/**
	 * 1 when the last account query returned at least one entry, 0 when it returned none; chooses
	 * between the reset and warning layouts.
	 */
	private int resultState;
	/**
	 * Turns false as soon as one listed account has hasLoginPassword false; while it stays true
	 * the password-setting controls are hidden.
	 */
	private boolean allHavePassword = true;
    EditText passwordInput;
    EditText confirmPasswordInput;

	public void onEventMainThread(EventMessage2 msg) {
        if (2122 == msg.type) {
            // Other 2122 events carry a different extra and are ignored here.
            if ("FindPwd".equals(msg.extra)){
				System.out.println("FindPwdFindPwdFindPwdFindPwdFindPwd");
				if (resultState == 1) {
					restLayout.setVisibility(View.VISIBLE);
					warnLayout.setVisibility(View.GONE);
				} else {
					restLayout.setVisibility(View.GONE);
					warnLayout.setVisibility(View.VISIBLE);
				}
				userAdapter.setUsers(userList);
				// This only hides the password controls; nothing here shows them again, so when
				// some account lacks a password they keep the visibility they already have.
				if (allHavePassword) {
					tipsLayout.setVisibility(View.GONE);
					pwdLayout.setVisibility(View.GONE);
					finishButton.setVisibility(View.GONE);
				}
            }
        }
    }

	@Override
	protected void onResume() {
        // Runs on every resume, so returning to the screen queries the accounts again and rebuilds
        // the list.
        String params = new UrlParams("user._findLostAccount").build(false,true);
        HttpJsonTask httpJsonTask = new HttpJsonTask(4096, "http://api.service.example/?param=", "POST", params);
        httpJsonTask.setResultCallback(this);
        TaskManager.getInstance().addTask(httpJsonTask);
		super.onResume();
	}

	@Override
	protected void releaseResources() {
		EventBus.getDefault().unregister(this);
		super.releaseResources();
	}

	@Override
	public void onResult(int taskName, int state, JSONObject task) {
		System.out.println("taskNametaskNametaskName--------" + taskName);
		if (4096 == taskName) {
			HttpJsonResponse resp = new HttpJsonResponse(task);
			JSONArray jsonArray = resp.getJSONArray("list");
			// An empty or missing list leaves userList and allHavePassword untouched, so the
			// adapter gets the earlier entries again while the warning layout shows.
			if (jsonArray != null && jsonArray.length() > 0) {
				int jLen = jsonArray.length();
				userList.clear();
				allHavePassword = true;

				for (int j = 0; j < jLen; j++) {
					JSONObject jsonObject = jsonArray.optJSONObject(j);
					System.out.println("uid::::"+jsonObject.optInt("uid"));
					ItemState user = new ItemState();
					// uid goes in the index slot, nickname in name, headImage in label, and
					// hasLoginPassword becomes the enabled flag; e.g. {uid:7,
					// hasLoginPassword:false} gives a disabled item and clears allHavePassword.
					user.setIndex(jsonObject.optInt("uid"));
					user.setName(jsonObject.optString("nickname"));
					user.setLabel(jsonObject.optString("headImage"));
					boolean hasLoginPwd = jsonObject.optBoolean("hasLoginPassword");
					user.setEnabled(hasLoginPwd);
					if (!hasLoginPwd){
						allHavePassword = false;
					}
					userList.add(user);
				}
				resultState = 1;
			} else {
				resultState =0;
			}
			boolean success = resp.isSuccess();
			// The success flag travels as the event's second field; the handler above does not
			// read it and relies on the fields set here.
			EventBus.getDefault().post(new EventMessage2(2122,success?1:0,"FindPwd"));
		} else if (4097 == taskName) {
			HttpJsonResponse resp = new HttpJsonResponse(task);
			String message = resp.getString("message", "");
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			// The server message is shown whether or not the call succeeded; only success records
			// the password for the current uid and opens the closing dialog.
			if (!resp.isSuccess()) {
				return;
			}
			AccountStore.getInstance().setHasLoginPassword(UserInfoManager.getInstance().getMyUid(), true);
			DialogUtils.showUpdateDialogWithActivityRes(R.string.title_tip, R.string.reset_dialog_tips,R.string.ok, new FindPwdCloseListener(this));
		}
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		((TextView) findViewById(R.id.action_title)).setText(R.string.find_pwd_title);
		restLayout = (LinearLayout) findViewById(R.id.pwd_rest);
		warnLayout = (LinearLayout) findViewById(R.id.pwd_warn);
		pwdListView = (ListView) findViewById(R.id.pwd_list);
		finishButton = (Button) findViewById(R.id.pwd_finish);
		tipsLayout = (LinearLayout) findViewById(R.id.tips);
		pwdLayout = (LinearLayout) findViewById((R.id.pwd_lin));
		passwordInput = ((EditText) findViewById(R.id.password));
		confirmPasswordInput = ((EditText) findViewById(R.id.c_password));
		userAdapter = new UserListAdapter(this);
		pwdListView.setAdapter(userAdapter);
		// Created here, before the activity resumes, so the query started in onResume has a list
		// to fill.
		userList = new ArrayList<>();
		EventBus.getDefault().register(this);
		finishButton.setOnClickListener(new FindPwdSubmitListener(this));

	}
}
