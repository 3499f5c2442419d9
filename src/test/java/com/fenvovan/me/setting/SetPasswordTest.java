/*
 * Logs in as 1004, saves an AccountInfo marked as a phone login, and builds SetPasswordActivity
 * directly. It then submits two passwords in turn, entering each in both fields. After each
 * submission it checks the tip dialog's text against tips[i] and the hasLoginPassword flag of the
 * first stored account.
 */
package com.fenvovan.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fenvovan.JobRun;
import com.fenvovan.R;
import com.fenvovan.api.AccountStore;
import com.fenvovan.model.gson.AccountInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The set-password screen for a phone account that has no password yet (uid 1004). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetPasswordTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    /** A password the server refuses (over 20 characters) leaves the account without one; a good one is recorded. */
    @Test
    public void onlyAPasswordTheServerTookIsRecorded() {
        JobRun.loginAs(1004);
        AccountInfo saved = new AccountInfo();
        saved.uid = 1004;
        saved.loginWay = "Phone";
        // Saved before the activity is built, so the account is in the store when the screen
        // starts.
        AccountStore.getInstance().saveAccount(saved);
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        // The first is 21 characters (10 letters, 10 digits and an "x"); the second is 9.
        String[] passwords = {"abcdefghij0123456789x", "newpass99"};
        int[] tips = {R.string.set_password_request_error, R.string.set_password_request_ok};
        for (int i = 0; i < passwords.length; i++) {
            ((EditText) set.findViewById(R.id.new_pwd)).setText(passwords[i]);
            ((EditText) set.findViewById(R.id.confirm_pwd)).setText(passwords[i]);
            set.findViewById(R.id.setpwd_confirm).performClick();
            JobRun.waitFor(() -> set.tipDialog != null);
            JobRun.idle(100);
            assertTrue(JobRun.texts(set.tipDialog.getView()).contains(set.getString(tips[i])));
            // Expected false after the refused first password and true only after the second.
            assertEquals(i == 1, AccountStore.getInstance().loadAccounts().get(0).hasLoginPassword);
            set.dismissTipDialog();
        }
    }
}
