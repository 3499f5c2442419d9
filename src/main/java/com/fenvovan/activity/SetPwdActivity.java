/*
 * Lets the user set or change the login password. onClick validates the three fields in order,
 * then requestChangePassword queues an HTTP task tagged 4079 carrying the old and new values and
 * the session token. onResult handles only that tag: on success it records that the account now
 * has a login password and shows a result dialog, on failure an error dialog. The dialog is kept
 * in resultDialog so checkUserState can dismiss it, and isFirstSetPwd decides whether the old
 * password is required.
 */
package com.fenvovan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.task.HttpJsonTask;
import app.task.TaskManager;

import com.http.HttpJsonResponse;
import com.fenvovan.AppConfig;
import com.fenvovan.R;
import com.fenvovan.api.AccountStore;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.AlertLoadingDialog;
import com.fenvovan.net.UrlParams;
import com.fenvovan.util.DialogUtils;
import com.fenvovan.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SetPwdActivity  extends BaseActivity implements View.OnClickListener,
        HttpJsonTask.ResultCallback {
    private TextView sdNumView;
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;
    private Button confirmButton;
    /**
     * True skips the old-password check in onClick; with false the old password must be non-empty.
     */
    boolean isFirstSetPwd = true;
    AlertLoadingDialog loadingDialog = null;
    AlertDialog resultDialog = null;

    /**
     * Clears the reference after dismissing, so calling it twice or before any dialog exists does
     * nothing.
     */
    public void dismissLoadingDialog(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected void initViews(){
        AppConfig appConfig = AppConfig.getInstance();
        int sdNum = appConfig.tokenInfo.uid;
        getCustomActionBar().setTitleRes(R.string.set_pwd);
        sdNumView = findTextView(R.id.sd_num);
        sdNumView.setText(String.valueOf(sdNum));
        oldPwdEdit = findEditText(R.id.old_pwd);
        newPwdEdit = findEditText(R.id.new_pwd);
        confirmPwdEdit = findEditText(R.id.confirm_pwd);

        confirmButton = findButton(R.id.setpwd_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentView(R.layout.activity_setpwd);

        initViews();
    }

    /**
     * The loop first demands at least one character Character counts as a digit and one it counts
     * as a letter, then the pattern demands an ASCII digit, an ASCII letter and a length of 8 to
     * 20. Examples: "abc12345" passes, "abcdefgh" fails in the loop, "abc1234" fails on length,
     * and a 25-character mix fails the upper bound.
     */
    public boolean isValidPassword(String  s){
        boolean hasNumber=false;
        boolean hasLetter=false;
        for(int i=0;i<s.length();i++){
            if(Character.isDigit(s.charAt(i))){
                hasNumber=true;
            }else if(Character.isLetter(s.charAt(i))){
                hasLetter=true;
            }
        }
        if(!hasNumber||!hasLetter){
            return false;
        }
        // The dot does not match line terminators, so a value containing a newline is rejected.
        Pattern pattern = Pattern.compile("^(?=.*[0-9])(?=.*[a-zA-Z])(.{8,20})$");
        Matcher matcher = pattern.matcher(s);
        if(matcher.matches()){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onClick(View view){
        if(view == confirmButton){
            // All three values are trimmed, so leading or trailing spaces never become part of the
            // password.
            String oldPwd = oldPwdEdit.getText().toString().trim();
            String newPwd = newPwdEdit.getText().toString().trim();
            String confirmPwd = confirmPwdEdit.getText().toString().trim();
            // Runs before the emptiness checks, so an empty new password is already rejected here
            // with the format toast.
            if(!isValidPassword(newPwd)){
                ToastUtil.showLongText("密码必须至少8个字符，且包含数字与字母！");
                return;
            }
            if(newPwd.length() < 8){
                ToastUtil.showLongText("密码必须至少8个字符，且包含数字与字母！");
                return;
            }
            // The old password is checked only when this is not a first-time set; both branches
            // then require the confirmation to equal the new password exactly.
            if(!isFirstSetPwd){
                if(TextUtils.isEmpty(oldPwd)){
                    ToastUtil.showLongText("請輸入舊密碼！");
                    return;
                }
                if(TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd) ){
                    ToastUtil.showLongText("新密碼不能為空！");
                    return;
                }
                if(!newPwd.equals(confirmPwd) ){
                    ToastUtil.showLongText("密碼不一致！");
                    return;
                }
            }else{
                if(TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd) ){
                    ToastUtil.showLongText("新密碼不能為空！");
                    return;
                }
                if(!newPwd.equals(confirmPwd) ){
                    ToastUtil.showLongText("新密碼不一致！");
                    return;
                }
            }
            // With isFirstSetPwd true the old password may be empty and is passed on as an empty
            // string.
            requestChangePassword(oldPwd, newPwd);
        }
    }

    @Override
    protected void releaseResources(){
        super.releaseResources();
    }

    public void checkUserState(){
        if(resultDialog != null){
            resultDialog.dismiss();
            resultDialog = null;
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, JSONObject jsonObject) {
        // Results of other requests reaching this callback are ignored; 4079 matches the code
        // given to the task in requestChangePassword.
        if(4079 == requestCode){
            dismissLoadingDialog();
            HttpJsonResponse response = new HttpJsonResponse(jsonObject);
            if(response.isSuccess()){
                // Marks the current uid as having a login password before the dialog appears, so
                // later reads from AccountStore for this uid report one.
                AccountStore.getInstance().setHasLoginPassword(UserInfoManager.getInstance().getMyUid(), true);
                resultDialog = DialogUtils.showUpdateDialogWithActivityRes(R.string.title_tip,
                        R.string.set_password_request_ok, R.string.ok, new SetPwdCancelListener(SetPwdActivity.this));
            }else{
                resultDialog = DialogUtils.showUpdateDialogWithActivityRes(R.string.title_tip,
                        R.string.set_password_request_error, R.string.ok, new SetPwdSaveListener(SetPwdActivity.this));

            }

        }
    }

    private void requestChangePassword(String oldStr, String newStr) {
        String tk = AppConfig.getInstance().tokenInfo.tokenValue;
        final UrlParams params = new UrlParams("user.setLoginPassword");
        params.put("old_password", oldStr);
        params.put("new_password", newStr);
        params.put("token", tk);
        String param = params.build(false, true);

        // The task is queued on TaskManager, and its result comes back to onResult with code 4079
        // through the callback set before queuing.
        HttpJsonTask task = new HttpJsonTask(4079,
                "https://api.karaoke.example/?param=", "POST", param);
        task.setResultCallback(this);
        TaskManager.getInstance().addTask(task);
    }
}
