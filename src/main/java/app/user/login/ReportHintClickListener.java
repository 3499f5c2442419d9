/*
 * Confirm handler for the report warning: it dismisses the dialog, sets the current user's
 * privilege level to 1, returns to the main screen and finishes the activity with RESULT_OK.
 * Unlike the other handlers, dialog must not be null, since it is dismissed without a check.
 */
package app.user.login;

import android.app.Activity;
import android.view.View;

import com.fenvovan.activity.BaseActivity;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.model.UserInfo;

final class ReportHintClickListener implements View.OnClickListener {

    final AlertDialog dialog;
    final BaseActivity activity;
    ReportHintClickListener(AlertDialog dialog, BaseActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UserInfo userInfo = UserInfoManager.getInstance().getMyInfo();
        dialog.dismiss();
        userInfo.setPrivilegeLevel(1);
        //回到主界面
        ActivityStackManager.getInstance().returnToMain();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
