/*
 * Collects an email and an account, checks them locally, and posts a reset-password request whose
 * outcome is shown in an alert. initContent wires the email watcher, the clear button and the
 * submit listener. submitReset validates the input and calls requestResetPassword, which queues
 * task 4067 and shows a loading dialog. onResult takes that task's reply, closes the loading
 * dialog and shows a success or error alert. loadingDialog and alertDialog hold the dialogs now on
 * screen so the dismiss helpers can close them.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.task.HttpJsonTask;
import app.task.TaskManager;
import com.http.HttpJsonResponse;
import com.fenvovan.R;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.net.UrlParams;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity implements HttpJsonTask.ResultCallback {
    Button commitButton = null;
    EditText emailEdit = null;
    EditText accountEdit = null;
    ImageView clearEmailView = null;
    AlertLoadingDialog loadingDialog = null;
    AlertDialog alertDialog = null;
    @Override
    public void onResult(int taskId, int event, JSONObject json) {
        // Any other task id is ignored.
        switch (taskId) {
            // reset password request, see requestResetPassword
            case 4067:
                dismissLoadingDialog();
                HttpJsonResponse resp = new HttpJsonResponse(json);
                if (resp.isSuccess()) {
                    // The alert is stored so dismissAlertDialog can close it later, and success
                    // and failure use different close listeners.
                    alertDialog = DialogUtils.showUpdateDialogWithActivityRes(R.string.title_tip,
                            R.string.reset_password_request_ok, R.string.ok,
                            new ResetPasswordCloseListener(this));
                } else {
                    alertDialog = DialogUtils.showUpdateDialogWithActivityRes(R.string.title_tip,
                            R.string.reset_password_request_error, R.string.ok,
                            new ResetPasswordErrorCloseListener(this));
                }

                break;
        }
    }

    /**
     * Does nothing when no loading dialog is shown, and nulling the field makes repeat calls
     * no-ops.
     */
    public void dismissLoadingDialog(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void dismissAlertDialog(){
        if(alertDialog != null){
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Email is checked before account, and the first failure shows a long toast and returns. Both
     * values are trimmed, so an account of five characters such as "abcde" is rejected.
     */
    public void submitReset(){
        String email = emailEdit.getText().toString().trim();
        if(!isValidEmail(email)){
            ToastUtil.showLong(R.string.pls_input_right_email_format);
            return;
        }

        String account = accountEdit.getText().toString().trim();
        if(CommonUtils.isNullOrEmpty(account) || account.length() < 6){
            ToastUtil.showLong(R.string.pls_input_right_account_format);
            return;
        }

        requestResetPassword(email, account);
    }


    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentView(R.layout.activity_reset_password);

        getCustomActionBar().setTitleRes(R.string.forgot_passwrod);

        commitButton = findButton(R.id.btn_commit);

        emailEdit = findEditText(R.id.et_email);

        accountEdit = findEditText(R.id.et_account);

        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        clearEmailView = findImageView(R.id.iv_clear_email);
        clearEmailView.setOnClickListener(new ResetPasswordClearListener(this));

        emailEdit.addTextChangedListener(new ResetPasswordTextWatcher(this));

        commitButton.setOnClickListener(new ResetPasswordSubmitClickListener(this));

    }

    public boolean isValidEmail(String email){
        String eml = "[a-zA-Z0-9._-]+@.+\\.[a-zA-Z]+";
        Pattern emlPtn = Pattern.compile(eml);

        Matcher matcher = emlPtn.matcher(email);
        return matcher.matches();
    }

    /**
     * Looks the button up by id rather than using commitButton, and enables it only for an email
     * that passes isValidEmail.
     */
    public void checkUserState(){
        String email = emailEdit.getText().toString().trim();
        boolean enable = true;
        if(CommonUtils.isNullOrEmpty(email) || (!isValidEmail(email))){
            enable = false;
        }
        findButton(R.id.btn_commit).setEnabled(enable);
    }

    public void showCheckingDialog(){
        loadingDialog = DialogUtils.showLoadingRes(R.string.checking_email, new ReportClickListener(this));
    }

    /**
     * The loading dialog appears after the task is queued, and onResult dismisses it when task
     * 4067 reports back.
     */
    public void requestResetPassword(String email, String account){
        UrlParams params = new UrlParams("user._resetPassword");
        params.put("email", email);
        params.put("account", account);
        String url = params.build(false, true);

        HttpJsonTask task = new HttpJsonTask(4067,
                "https://api.karaoke.example/?param=", "POST", url);

        task.setResultCallback(this);
        TaskManager.getInstance().addTask(task);

        showCheckingDialog();

    }
}
