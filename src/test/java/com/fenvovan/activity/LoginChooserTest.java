/*
 * Tests the login chooser reached from a normal app start, with no install flag and a login of uid
 * 0 saved. One test checks that every login button is blocked until the terms box is ticked.
 * Another checks that a cancelled or missing Facebook or LINE sign-in leaves the screen usable.
 * The third walks a phone login against the test server, reading the sent code from the server's
 * store. openChooser sets up the shared app state and fails unless the chooser is the first
 * screen.
 */
package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovan.AppSettings;
import com.fenvovan.AppStart;
import com.fenvovan.JobRun;
import com.fenvovan.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** J06-J09: the login chooser from the app's start (no saved login), its gate and its ways in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginChooserTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    /** The login chooser, from the app's start with no saved login (not a first run). */
    static UserHandlerActivity openChooser() {
        AppSettings.getInstance().clearInstallFlag(); // not a first run: no guide
        AppSettings.getInstance().saveLoginInfo("account", 0, "");
        // Points the app at the test server's host, so its requests reach the server started in
        // startServer.
        AppSettings.getInstance().setIpAddress(JobRun.HOST);
        Activity top = AppStart.launch(RuntimeEnvironment.getApplication());
        assertEquals(UserHandlerActivity.class, top.getClass());
        return (UserHandlerActivity) top;
    }

    /**
     * Resolves a string resource, so toast checks compare against the app's own text.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** J06: unticked terms block every login button; ticked, the account button opens the login screen. */
    @Test
    public void theTermsGateEveryLoginButton() {
        UserHandlerActivity chooser = openChooser();
        JobRun.png(chooser, "J06-chooser");
        // With the terms unticked, each of the four buttons must start no activity and must show
        // the same terms toast.
        for (int id : new int[]{R.id.btn_fenvovan, R.id.btn_fb, R.id.btn_line, R.id.btn_phone}) {
            chooser.findViewById(id).performClick();
            JobRun.idle(100);
            assertNull(shadowOf(chooser).getNextStartedActivity());
            assertTrue(JobRun.toast(), JobRun.toast().contains("請於同意服務條款"));
        }
        // performClick toggles the box, unticked until now, so afterwards the account button opens
        // the login screen.
        chooser.findViewById(R.id.cb_login_checkbox).performClick();
        chooser.findViewById(R.id.btn_fenvovan).performClick();
        assertEquals(SdRcLoginActivity.class, JobRun.next(chooser).getClass());
    }

    /** J07/J08: a cancelled Facebook or LINE sign-in leaves the chooser usable, with the app's message. */
    @Test
    public void aCancelledFacebookOrLineSignInLeavesTheChooserUsable() {
        UserHandlerActivity chooser = openChooser();
        ((CheckBox) chooser.findViewById(R.id.cb_login_checkbox)).setChecked(true);
        chooser.findViewById(R.id.btn_fb).performClick();
        JobRun.idle(100);
        assertEquals(text(R.string.face_book_login_bread), JobRun.toast());

        chooser.findViewById(R.id.btn_line).performClick();
        assertEquals(text(R.string.line_not_install), JobRun.toast());
        // The LINE button first reports that LINE is missing; registering a package under LINE's
        // package name makes the next click start the sign-in for a result.
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        shadowOf(chooser.getPackageManager()).installPackage(line);
        chooser.findViewById(R.id.btn_line).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult auth = shadowOf(chooser).getNextStartedActivityForResult();
        // 201 is the request code the chooser uses for this sign-in, and the cancelled result is
        // sent back with that intent.
        assertEquals(201, auth.requestCode);
        shadowOf(chooser).receiveResult(auth.intent, Activity.RESULT_CANCELED, null);
        JobRun.idle(100);
        // An empty fragment list shows that nothing was left open on the chooser after the cancel.
        assertTrue(chooser.getSupportFragmentManager().getFragments().isEmpty());

        chooser.findViewById(R.id.btn_phone).performClick();
        assertEquals(PhoneLoginActivity.class, JobRun.next(chooser).getClass());
    }

    /** J09: a region from the server's list, a code sent, a wrong code refused, the right one logs in. */
    @Test
    public void aPhoneLogsInWithTheCodeTheServerSent() {
        UserHandlerActivity chooser = openChooser();
        ((CheckBox) chooser.findViewById(R.id.cb_login_checkbox)).setChecked(true);
        chooser.findViewById(R.id.btn_phone).performClick();
        PhoneLoginActivity phone = JobRun.next(chooser);
        phone.findViewById(R.id.region_layout).performClick();
        JobRun.waitFor(() -> JobRun.texts(phone).contains("Hong Kong"));
        JobRun.png(phone, "J09-regions");
        JobRun.tap(phone.findViewById(R.id.content), "Hong Kong");
        TextView region = phone.findViewById(R.id.login_region);
        // Once Hong Kong is chosen, the region label shows its dialing code, 852.
        JobRun.waitFor(() -> region.getText().toString().contains("852"));
        ((EditText) phone.findViewById(R.id.phone_num)).setText("61234567");
        phone.findViewById(R.id.next_step_1).performClick();
        JobRun.waitFor(() -> phone.findViewById(R.id.step_2).isShown());
        JobRun.png(phone, "J09-code");

        ((EditText) phone.findViewById(R.id.captcha)).setText("000000");
        phone.findViewById(R.id.btn_step_done).performClick();
        // 000000 is refused, giving the check-failed toast, and no user id is stored, so the last
        // uid stays 0.
        JobRun.waitFor(() -> JobRun.toast().equals(text(R.string.password_check_fail)));
        assertEquals(0, AppSettings.getInstance().getLastUid());

        // the code the server sent by SMS
        String code = server.Main.current().store.table("loginCodes")
                .first(c -> c.getString("phone").equals("61234567")).getString("code");
        ((EditText) phone.findViewById(R.id.captcha)).setText(code);
        // The second try uses the code read from the server's loginCodes row for this phone; the
        // login then stores uid 1002 and opens the main screen.
        phone.findViewById(R.id.btn_step_done).performClick();
        JobRun.waitFor(() -> AppSettings.getInstance().getLastUid() == 1002);
        assertEquals(MainActivity.class, JobRun.next(phone).getClass());
    }
}
