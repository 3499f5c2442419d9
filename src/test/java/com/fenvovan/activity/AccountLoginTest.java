/*
 * Drives the app's login screen under Robolectric: each test calls openLoginScreen, which resets
 * the saved login to uid 0 and walks from the chooser to SdRcLoginActivity, then types
 * credentials, clicks, and checks the outcome. Success is read from the shared AppSettings
 * singleton (saved uid and token), failure from the "update" dialog fragment, and registration
 * from the server's users table. The registration test also starts RegisterActivity from the
 * recorded intent and feeds its result back to the login screen. The server is started once for
 * the class, before any test runs.
 */
package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenvovan.AppSettings;
import com.fenvovan.AppStart;
import com.fenvovan.JobRun;
import com.fenvovan.R;
import com.fenvovan.api.ApiClient;
import com.http.request.ApiRequest;
import com.http.request.HttpError;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * J10 and J12: account and password login, and registration, through the app's own login screen, answered by
 * the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountLoginTest {

    /**
     * Runs once, before any test, so every login and list request in this class has a server to
     * answer it.
     */
    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    @Test
    public void theAccountTabLogsInAndTheServerListsTheUsersWorks() {
        SdRcLoginActivity login = openLoginScreen();
        // Switches to the account tab; idling the main looper lets the posted tab change finish
        // before the rc_ fields are filled.
        login.findViewById(R.id.tv_rc_login).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) login.findViewById(R.id.rc_account)).setText("alice");
        ((EditText) login.findViewById(R.id.rc_password)).setText("alice123");
        login.findViewById(R.id.rc_login).performClick();
        // Completion of the login is seen only through the saved uid, so the wait targets alice's
        // uid 1001.
        JobRun.waitFor(() -> AppSettings.getInstance().getLastUid() == 1001);
        assertFalse(AppSettings.getInstance().getLastToken().isEmpty());

        // A one-element array, because the anonymous listener can only capture an effectively
        // final local; it receives either the list or the HttpError, so the wait below ends on
        // success or on failure.
        Object[] works = new Object[1];
        // The listener is registered under the song._getUserSongList request before the call at
        // the next statement, so the reply cannot arrive unheard.
        ApiClient.getInstance().registerListener(new ApiClient.DataListener() {
            @Override
            public void onData(String requestId, Object data) {
                works[0] = data;
            }

            @Override
            public void onError(String requestId, HttpError error) {
                works[0] = error;
            }
        }, new ApiRequest("song._getUserSongList"));
        ApiClient.getInstance().getUserSongList("works", 1001, 20, 0, 0, 0);
        JobRun.waitFor(() -> works[0] != null);
        // The message is the received value, so a failure shows the HttpError text instead of a
        // bare false.
        assertTrue(String.valueOf(works[0]), works[0] instanceof List && !((List<?>) works[0]).isEmpty());
    }

    @Test
    public void theUidTabLogsInWithTheAppNumber() {
        // No tab click here: the sd_ fields are used as the screen opens, with the numeric uid as
        // the account.
        SdRcLoginActivity login = openLoginScreen();
        ((EditText) login.findViewById(R.id.sd_account)).setText("1002");
        ((EditText) login.findViewById(R.id.sd_password)).setText("bob12345");
        login.findViewById(R.id.sd_login).performClick();
        JobRun.waitFor(() -> AppSettings.getInstance().getLastUid() == 1002);
        // the saved token keeps the login; the typed password is not kept on the phone
        assertEquals("", AppSettings.getInstance().getLastPassword());
    }

    @Test
    public void aWrongPasswordLogsNobodyIn() {
        SdRcLoginActivity login = openLoginScreen();
        ((EditText) login.findViewById(R.id.sd_account)).setText("1002");
        ((EditText) login.findViewById(R.id.sd_password)).setText("not-it");
        login.findViewById(R.id.sd_login).performClick();
        // the server's refusal reaches the screen in the login-failed dialog
        String refusal = login.getString(R.string.login_failed, login.getString(R.string.password_check_fail));
        // The wait is for the dialog rather than for the uid, because a refused login never
        // changes the uid.
        JobRun.waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("update") != null);
        // Collects every text shown inside the dialog's view; the refusal is the login_failed
        // string with password_check_fail put into its placeholder.
        List<String> shown = JobRun.texts(login.getSupportFragmentManager().findFragmentByTag("update").getView());
        assertTrue(shown.toString(), shown.contains(refusal));
        // 0 is the uid openLoginScreen saved, so it remaining unchanged shows that nobody logged
        // in.
        assertEquals(0, AppSettings.getInstance().getLastUid());
    }

    /** J12: from the account login, a name already taken is refused; a new one is created and filled in to log in. */
    @Test
    public void registrationRefusesATakenNameAndCreatesANewOne() {
        SdRcLoginActivity login = openLoginScreen();
        login.findViewById(R.id.tv_rc_login).performClick();
        JobRun.idle(100);
        login.findViewById(R.id.btn_rc_register).performClick();
        // The register button starts RegisterActivity for a result; Robolectric records the intent
        // instead of launching it, so the test builds the activity from it and keeps it for the
        // result below.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, asked.intent).setup().get();
        JobRun.png(register, "J12-register");
        ((EditText) register.findViewById(R.id.et_email)).setText("dave@mail.example");
        ((EditText) register.findViewById(R.id.et_account)).setText("alice");
        ((EditText) register.findViewById(R.id.et_password)).setText("dave1234");
        register.findViewById(R.id.btn_commit).performClick();
        // alice already exists, so the commit is refused with the account_exist toast and the
        // screen stays open.
        JobRun.waitFor(() -> register.getString(R.string.account_exist).equals(JobRun.toast()));
        assertFalse(register.isFinishing());

        ((EditText) register.findViewById(R.id.et_account)).setText("dave");
        register.findViewById(R.id.btn_commit).performClick();
        // Finishing the register screen is the sign of success; the server row is checked next for
        // the typed email.
        JobRun.waitFor(register::isFinishing);
        assertEquals("dave@mail.example", server.Main.current().store.table("users")
                .first(u -> u.getString("account").equals("dave")).getString("email"));
        // Hands the register screen's result code and intent to the login screen as the answer to
        // the recorded request; this is what puts "dave" into rc_account.
        shadowOf(login).receiveResult(asked.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        JobRun.idle(100);
        assertEquals("dave", ((EditText) login.findViewById(R.id.rc_account)).getText().toString());
    }

    /** The login chooser, agreement ticked, then its account button. */
    private static SdRcLoginActivity openLoginScreen() {
        // Without this the launch would show the first-run guide instead of the chooser.
        AppSettings.getInstance().clearInstallFlag(); // not a first run: no guide
        // A saved uid of 0 with an empty token makes every test start logged out, whatever an
        // earlier test left behind.
        AppSettings.getInstance().saveLoginInfo("account", 0, "");
        Activity chooser = AppStart.launch(RuntimeEnvironment.getApplication());
        ((CheckBox) chooser.findViewById(R.id.cb_login_checkbox)).setChecked(true);
        // With the agreement box ticked, the account button starts the login screen; the assertion
        // checks that this is the activity it asked for.
        chooser.findViewById(R.id.btn_fenvovan).performClick();
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(SdRcLoginActivity.class.getName(), next.getComponent().getClassName());
        SdRcLoginActivity login = Robolectric.buildActivity(SdRcLoginActivity.class, next).setup().get();
        // Lets work posted during setup run before the caller touches the fields.
        ShadowLooper.idleMainLooper();
        return login;
    }
}
