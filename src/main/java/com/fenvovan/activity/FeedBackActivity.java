/*
 * Lets the user write feedback text, keeps an unsent draft in AppSettings between visits, and
 * uploads the text as an HTTP task whose result comes back through onResult. The saved draft is
 * loaded into the input on start. Leaving with non-empty, uncommitted text opens a confirm dialog;
 * one button keeps the text as the draft and the other clears it, and both close the screen. On a
 * successful upload the draft is cleared and the screen finishes; commitRequest also acts as a
 * flag, and a null value when the result arrives suppresses the failure toasts.
 */
package com.fenvovan.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.task.HttpJsonTask;
import app.task.TaskManager;

import com.http.HttpJsonResponse;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.ExceptionLogUtil;
import com.fenvovan.util.ToastUtil;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener, HttpJsonTask.ResultCallback {

	private EditText feedbackInput;

	private TextView commitView;

	/**
	 * Set only after a successful upload; once true, hasUnsavedContent reports false, so leaving
	 * no longer asks about the text.
	 */
	private boolean committed = false;

	/**
	 * The exit-confirm dialog, kept so showExitConfirm can avoid opening a second one and
	 * dismissAndFinish can close it; null when none is open.
	 */
	private AlertDialog alertDialog;

	/**
	 * Holds the task returned by the upload call until its result is handled; handleFeedbackResult
	 * treats a null value here as canceled.
	 */
	HttpJsonTask commitRequest = null;

	private void initViews() {
		feedbackInput = (EditText) findViewById(R.id.feedback);
		feedbackInput.setOnClickListener(this);
		// Restores any draft stored by saveDraftAndExit; a cleared draft is stored as an empty
		// string.
		String content = AppSettings.getInstance().getFeedbackTemp();
		feedbackInput.setText(content);

		commitView = (TextView) findViewById(R.id.action_right);
		commitView.setVisibility(View.VISIBLE);
		commitView.setText(R.string.commit);
		commitView.setOnClickListener(this);

		toggleKeyboard(true);
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
	    // Window features must be requested before any content is set, so this runs before the
	    // base setup and setContentView.
	    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.initContent(savedInstanceState);

		setContentView(R.layout.activity_feed_back);

		initViews();
	}

	@Override
	public void onBackPressed() {
		if (hasUnsavedContent()){
			showExitConfirm();
		}else {
			toggleKeyboard(false);
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// btn_cancel and btn_confirm belong to the exit-confirm dialog, which is given this
		// activity as the listener for both buttons.
		case R.id.btn_cancel:
			discardDraft();
			break;
		case R.id.btn_confirm:
			saveDraftAndExit();
			break;
		case R.id.action_right:
			submitFeedback();
			break;
		case R.id.feedback:
			toggleKeyboard(true);
			break;
		}
	}

	private boolean hasUnsavedContent() {
		// Empty text counts as nothing to save, so leaving with a blank input skips the dialog.
		if (!committed && !TextUtils.isEmpty(feedbackInput.getText().toString())) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the down event stops the default back handling; with nothing unsaved the event
		// falls through, and the platform's back handling later reaches onBackPressed, which
		// checks again.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			if (hasUnsavedContent()) {
				showExitConfirm();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void releaseResources() {
		// 4009 is the same task id that onResult matches for the upload result.
		TaskManager.getInstance().removeTask(4009);
		super.releaseResources();
	}

	private void toggleKeyboard(boolean show) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			feedbackInput.requestFocus();
			imm.showSoftInput(feedbackInput, InputMethodManager.SHOW_FORCED);
		} else {
            imm.hideSoftInputFromWindow(feedbackInput.getWindowToken(), 0);
		}
	}

	private void discardDraft() {
		// Stores an empty draft rather than removing it, so the next visit opens with a blank
		// input.
		AppSettings.getInstance().setFeedbackTemp("");
		dismissAndFinish();
	}

	private void saveDraftAndExit() {
		AppSettings.getInstance().setFeedbackTemp(feedbackInput.getText().toString());
		dismissAndFinish();
	}

	private void dismissAndFinish() {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		finish();
	}

	private void showExitConfirm() {
		// Repeated back presses while the dialog is showing do not stack a second dialog.
		if (alertDialog != null && alertDialog.isVisible()) {
			return;
		}

		alertDialog = DialogUtils.showUpdateDialog(this, getString(R.string.app_name), getString(R.string.is_stop_commit_feed),
                getString(R.string.conform), getString(R.string.cancel), this, this);
	}

	private void submitFeedback() {
		String content = feedbackInput.getText().toString();
		if (TextUtils.isEmpty(content)) {
		    ToastUtil.showShort(R.string.fill_feedback_first,Gravity.CENTER);
			return;
		}
		commitRequest = ExceptionLogUtil.uploadFeedback(content,this);
		// FeedBackRunnable is posted on the submit view's queue 100 ms after the upload task has
		// been created.
		commitView.postDelayed(new FeedBackRunnable(this),100);
	}
    @Override
    public void onResult(int taskId, int statusCode, JSONObject jsonObject) {
        if (4009 == taskId) {
                handleFeedbackResult(jsonObject);
        }
    }

	private void handleFeedbackResult(Object result){
		dismissLoadingDialog();
		// a null request means the user dismissed the loading dialog
		boolean canceled = false;
		// The canceled state is read once, before any branch below clears commitRequest.
		if (commitRequest==null){
			canceled = true;
		}
		// A null result gets a network-error toast only when the request was not canceled.
		if (result == null) {
			if (!canceled) {
				ToastUtil.showNetError();
				commitRequest = null;
			}
			return;
		}

		JSONObject response = (JSONObject) result;
		HttpJsonResponse resp = new HttpJsonResponse(response);
		if (resp.isSuccess()) {
            ToastUtil.showShort(R.string.send_feedback_succ,Gravity.CENTER);
			committed = true;
			// committed is set first so hasUnsavedContent reports false; discardDraft clears the
			// stored draft, closes any dialog and finishes.
			discardDraft();
			commitRequest = null;
			finish();
		} else if (!canceled) {
            ToastUtil.showShort(R.string.send_feedback_fail,Gravity.CENTER);
			commitRequest = null;
		}
	}
	AlertLoadingDialog loadingDialog;
	public void showLoadingDialog(){
		loadingDialog = DialogUtils.showLoading(this, getString(R.string.sommitting), new FeedBackDismissListener(this));
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
