/*
 * Lets the user write feedback and then either send it or keep it as a draft. The text field
 * starts from the draft stored in AppConfig. Submitting hands the text to FeedbackApi and shows a
 * progress dialog, and the result comes back through onTaskResult under task id 4009. Leaving with
 * unsent text opens a confirm dialog whose buttons return to onClick: one saves the draft, the
 * other clears it, and both then close the screen. A non-null feedbackTask marks a send in
 * progress; cancelling the dialog clears it, which silences any later failure toast.
 */
package com.fenvovan.me.setting;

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

import com.http.HttpJsonResponse;
import com.fenvovan.R;
import com.fenvovan.activity.BaseActivity;

import com.fenvovan.util.DialogUtils;
import com.fenvovan.api.FeedbackApi;
import com.fenvovan.util.ToastUtils;
import com.fenvovan.AppConfig;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.http.HttpRequest;
import com.fenvovan.api.HttpRequestQueue;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener, HttpRequest.HttpTaskCallback{
    private EditText feedbackInput;
    private AlertDialog exitDialog;
    /**
     * Set only after a successful send, so later back presses skip the unsaved-input prompt.
     */
    private boolean committed = false;
    private TextView commitView;
    private AlertLoadingDialog progressDialog;

    @Override
    public void initContent(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is set, which is why it comes
        // before super and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.initContent(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initViews();
    }

    private void initViews() {
        feedbackInput = findViewById(R.id.feedback);
        feedbackInput.setOnClickListener(this);
        String content = AppConfig.getInstance().getFeedbackDraft();
        feedbackInput.setText(content);
        commitView = findViewById(R.id.action_right);
        commitView.setVisibility(View.VISIBLE);
        commitView.setText(R.string.commit);
        commitView.setOnClickListener(this);
        toggleKeyboard(true);
    }

    private void toggleKeyboard(boolean on) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (on) {
            feedbackInput.requestFocus();
            imm.showSoftInput(feedbackInput, InputMethodManager.SHOW_FORCED); //强制显示
        } else {
            imm.hideSoftInputFromWindow(feedbackInput.getWindowToken(), 0);
        }
    }

    @Override
    protected void releaseResources() {
        // Cancels the queued task under id 4009, the same id that onTaskResult listens for.
        HttpRequestQueue.getInstance().cancelTask(4009);
        super.releaseResources();
    }

    HttpRequest feedbackTask = null;
    @Override
    public void onTaskResult(int taskId, int status, JSONObject json) {
        if (4009 == taskId) {
            handleFeedbackResult(json);
        }
    }

    private void handleFeedbackResult(Object result) {
        dismissProgressDialog();
        // isAlive is false once the user has cancelled through the progress dialog, because that
        // dialog's handler sets feedbackTask to null first.
        boolean isAlive = feedbackTask == null ? false : true;
        // A null result only ends the tracked task and cancels any toast. The typed text stays in
        // the field.
        if (result == null) {
            if (isAlive) {
                ToastUtils.cancel();
                feedbackTask = null;
            }
            return;
        }
        JSONObject jsonObj = (JSONObject)result;
        HttpJsonResponse response = new HttpJsonResponse(jsonObj);
        // On success, the stored draft is set to empty and the screen closes; clearDraft already
        // calls closeActivity on its own.
        if (response.isSuccess()) {
            ToastUtils.show(R.string.send_feedback_succ, Gravity.CENTER);
            committed = true;
            clearDraft();
            feedbackTask = null;
            finish();
        } else {
            // A failed reply shows a toast only while the send is still being tracked.
            if (isAlive) {
                ToastUtils.show(R.string.send_feedback_fail, Gravity.CENTER);
                feedbackTask = null;
            }
        }
    }

    public void showProgressDialog() {
        progressDialog = DialogUtils.showLoading(this, this.getString(R.string.sommitting), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedbackTask != null) {
                    HttpRequest request = feedbackTask;
                    // The field is cleared before cancel, so a result that arrives afterwards sees
                    // isAlive as false and shows no toast.
                    feedbackTask = null;
                    request.cancel();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (hasUnsavedInput()) {
            showExitConfirm();
        } else {
            toggleKeyboard(false);
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                clearDraft();
                break;

            case R.id.btn_confirm:
                saveDraft();
                break;

            case R.id.feedback:
                toggleKeyboard(true);
                break;

            case R.id.action_right:
                submitFeedback();
                break;

            default:
                break;
        }
    }

    private boolean hasUnsavedInput() {
        // Empty text, or a send that already went through, counts as nothing to lose, so back
        // closes the screen at once.
        return !committed && !TextUtils.isEmpty(feedbackInput.getText().toString());
    }

    private void closeActivity() {
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        finish();
    }

    private void saveDraft() {
        AppConfig.getInstance().setFeedbackDraft(feedbackInput.getText().toString());
        closeActivity();
    }

    private void clearDraft() {
        AppConfig.getInstance().setFeedbackDraft("");
        closeActivity();
    }

    private void submitFeedback() {
        String feedback = feedbackInput.getText().toString();
        if (TextUtils.isEmpty(feedback)) {
            ToastUtils.show(R.string.fill_feedback_first, Gravity.CENTER);
            return;
        }
        feedbackTask = FeedbackApi.submit(feedback, this);
        // The progress dialog is posted on the commit view to appear 100 ms after the request is
        // queued.
        commitView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showProgressDialog();
            }
        }, 100);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showExitConfirm() {
        // A new confirm dialog is made only if none exists or the last one is no longer visible,
        // so repeated back presses don't stack dialogs.
        if (exitDialog == null ||
                !exitDialog.isVisible()) {
            exitDialog = DialogUtils.showUpdateDialog(this, getString(R.string.app_name), getString(R.string.is_stop_commit_feed), getString(R.string.conform), getString(R.string.cancel), this, this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Back is caught here as well as in onBackPressed. Returning true on ACTION_DOWN keeps the
        // key from reaching the default handling while there is unsaved text.
        if(event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if(keyCode == KeyEvent.KEYCODE_BACK)
            {
                if (hasUnsavedInput()) {
                    showExitConfirm();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
