package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenvovan.AppSettings;
import com.fenvovan.JobRun;
import com.fenvovan.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** J13, J14: the password and the saved accounts from the settings, after alice logs in on the login screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountSettingsTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    /** On the chooser: the account button, the account tab, name and password, then the app goes on to its main screen. */
    static MainActivity logIn(UserHandlerActivity chooser, String account, String password) {
        ((CheckBox) chooser.findViewById(R.id.cb_login_checkbox)).setChecked(true);
        chooser.findViewById(R.id.btn_fenvovan).performClick();
        SdRcLoginActivity login = JobRun.next(chooser);
        login.findViewById(R.id.tv_rc_login).performClick();
        JobRun.idle(100);
        ((EditText) login.findViewById(R.id.rc_account)).setText(account);
        ((EditText) login.findViewById(R.id.rc_password)).setText(password);
        login.findViewById(R.id.rc_login).performClick();
        JobRun.waitFor(() -> login.isFinishing());
        Activity top = login;
        for (int i = 0; i < 5 && !(top instanceof MainActivity); i++) {
            top = JobRun.next(top);
            JobRun.idle(3000);
        }
        return (MainActivity) top;
    }

    static SettingActivity settings(MainActivity main) {
        main.findViewById(R.id.radio_person).performClick();
        JobRun.waitFor(() -> JobRun.texts(main).contains("Settings"));
        JobRun.scrollTo(main.fragments.get(4).getView(), "Settings");
        JobRun.tap(main.fragments.get(4).getView(), "Settings");
        return JobRun.next(main);
    }

    private static String alicesPassword() {
        return server.Main.current().store.table("users").first(u -> u.getLong("uid") == 1001).getString("password");
    }

    private static MainActivity aliceLogsIn() {
        return logIn(LoginChooserTest.openChooser(), "alice", "alice123");
    }

    /**
     * J13: a short and a mismatched new password are caught, the new one is set on the server; the password
     * finder lists the account this phone logged in with.
     */
    @Test
    public void aNewPasswordIsSetAndTheFinderListsThisPhonesAccount() {
        SettingActivity settings = settings(aliceLogsIn());
        JobRun.tap(settings, "Set password");
        SetPwdActivity set = JobRun.next(settings);
        ((EditText) set.findViewById(R.id.old_pwd)).setText("alice123");
        // the app's own words: too short (8 with letters and digits), and not the same twice
        String[][] tries = {{"abc12", "abc12", "密码必须至少8个字符，且包含数字与字母！"},
                {"newpass99", "newpass98", "新密碼不一致！"}, {"newpass99", "newpass99", null}};
        for (String[] attempt : tries) {
            ((EditText) set.findViewById(R.id.new_pwd)).setText(attempt[0]);
            ((EditText) set.findViewById(R.id.confirm_pwd)).setText(attempt[1]);
            set.findViewById(R.id.setpwd_confirm).performClick();
            if (attempt[2] != null) {
                assertEquals(attempt[2], JobRun.toast());
                assertEquals("alice123", alicesPassword());
            }
        }
        JobRun.waitFor(() -> set.getSupportFragmentManager().findFragmentByTag("update") != null);
        JobRun.idle(100);
        assertTrue(JobRun.texts(set.getSupportFragmentManager().findFragmentByTag("update").getView())
                .contains(set.getString(R.string.set_password_request_ok)));
        assertEquals("newpass99", alicesPassword());
        set.finish();

        JobRun.tap(settings, "Recover Password");
        FindPwdActivity find = JobRun.next(settings);
        JobRun.waitFor(() -> JobRun.seen(find).containsAll(Arrays.asList("Alice", "ID:1001")));
    }

    /** J13: the password finder is given a too-short password: the server's refusal is shown, not the "reset" notice. */
    @Test
    public void theFinderReportsARefusedReset() {
        SettingActivity settings = settings(aliceLogsIn());
        JobRun.tap(settings, "Recover Password");
        FindPwdActivity find = JobRun.next(settings);
        JobRun.waitFor(() -> JobRun.seen(find).contains("Alice"));
        ((EditText) find.findViewById(R.id.password)).setText("abc");
        ((EditText) find.findViewById(R.id.c_password)).setText("abc");
        find.findViewById(R.id.pwd_finish).performClick();
        JobRun.waitFor(() -> JobRun.toast().equals("The password must have 6 to 20 characters"));
        JobRun.idle(100);
        assertNull(find.getSupportFragmentManager().findFragmentByTag("update"));
    }

    /** J14: bob added as a second account, the switch back to alice, then the log-out to the login chooser. */
    @Test
    public void aSecondAccountIsAddedSwitchedToAndLoggedOut() {
        SettingActivity settings = settings(aliceLogsIn());
        JobRun.tap(settings, "My account");
        MyAccount accounts = JobRun.next(settings);
        JobRun.tap(accounts, accounts.getString(R.string.add_account));
        UserHandlerActivity chooser = JobRun.next(accounts);
        MainActivity main = logIn(chooser, "bob", "bob12345");
        assertEquals(1002, AppSettings.getInstance().getLastUid());

        settings = settings(main);
        JobRun.tap(settings, "My account");
        MyAccount both = JobRun.next(settings);
        JobRun.png(both, "J14-accounts");
        assertTrue(JobRun.seen(both).containsAll(Arrays.asList("Bob", "Alice")));
        JobRun.tap(both, both.getString(R.string.switch_account));
        main = JobRun.next(both);
        assertEquals(1001, AppSettings.getInstance().getLastUid());

        settings = settings(main);
        JobRun.scrollTo(settings.getWindow().getDecorView(), "Log Out");
        JobRun.tap(settings, "Log Out");
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("confirmQuit");
        JobRun.tap(confirm.getView(), settings.getString(R.string.ok));
        assertEquals(UserHandlerActivity.class, JobRun.next(settings).getClass());
        assertEquals(0, AppSettings.getInstance().getLastUid());
    }
}
