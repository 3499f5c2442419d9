package com.fenvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenvovan.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs a job as a user would (GUIDE §7): the server stand-in, a login with a token the server issued,
 * the activities the app starts, time passing in small steps, and what the screen shows.
 */
public final class JobRun {

    private JobRun() {
    }

    /** The server stand-in, started once for the whole test run and put back to its seed state. */
    public static server.Main server() {
        try {
            server.Main main = server.Main.start();
            main.reset();
            return main;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs uid in with a token the server issued, starts the app from its launcher: the main screen. */
    public static MainActivity loginAs(long uid) {
        String token = server.Tokens.issue(server.Main.current().store, uid, "");
        AppSettings.getInstance().saveLoginInfo("account", (int) uid, token);
        AppSettings.getInstance().setIpAddress("127.0.0.1");
        Activity top = AppStart.launch(RuntimeEnvironment.getApplication());
        assertEquals(MainActivity.class, top.getClass());
        idle(300);
        return (MainActivity) top;
    }

    /** The activity that from (or the application) started last, created and shown as the phone would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no activity was started", intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            T started = (T) Robolectric.buildActivity(type, intent).setup().get();
            idle(100);
            return started;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets ms of the main looper's time pass in 20 ms steps. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 20) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** Lets time pass (and the app's network threads answer) until the condition holds, 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts shown on the activity's screen. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        AppStart.collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Writes a PNG of the activity's screen to target/screens/name.png (the class needs native graphics). */
    public static File png(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png;
    }

    /** The shown view under root whose own text is text, as a user finds a control by its word; null if none. */
    public static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) root).getText()))) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the control showing text, as a finger does: the word's nearest clickable view, which must have a size. */
    public static View tap(View root, String text) {
        View v = viewWithText(root, text);
        assertNotNull("no \"" + text + "\" on screen", v);
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof android.widget.AdapterView) {   // a row of a list: the list takes the tap
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            assertTrue("\"" + text + "\" has no size", v.getWidth() > 0 && v.getHeight() > 0);
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
            idle(100);
            return v;
        }
        assertTrue("\"" + text + "\" has no size", v.isClickable() && v.getWidth() > 0 && v.getHeight() > 0);
        v.performClick();
        idle(100);
        return v;
    }

    /** The view with id that a user sees on screen (pages of a pager hold the same ids); null if none. */
    public static View onScreen(View root, int id) {
        if (root.getId() == id && root.isShown() && root.getGlobalVisibleRect(new android.graphics.Rect())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = onScreen(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Closes every screen the app has open, as a phone does when the app is swiped away: each activity is
     * destroyed, so its presenters let go of the network and the next test class logs in afresh.
     */
    public static void closeApp() {
        com.fenvovan.api.ActivityStackManager stack = com.fenvovan.api.ActivityStackManager.getInstance();
        for (int n = stack.getActivityCount(); n > 0 && stack.getActivityCount() > 0; n--) {
            Activity top = stack.getTopActivity();
            android.app.Instrumentation phone = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
            phone.callActivityOnPause(top);
            phone.callActivityOnStop(top);
            phone.callActivityOnDestroy(top);
            stack.popActivity(top);
        }
        idle(100);
    }
}
