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
 * Runs a job as a user would: the server stand-in, a login with a token the server issued,
 * the activities the app starts, time passing in small steps, and what the screen shows.
 */
public final class JobRun {

    /** This run's address (surefire's fork N: 127.0.1.N), where its server stand-ins listen. */
    public static final String HOST = System.getProperty("server.bind", "127.0.0.1");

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
        AppSettings.getInstance().setIpAddress(HOST);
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
        return png(activity.getWindow().getDecorView(), name);
    }

    /** Writes a PNG of root (a dialog's window, say) to target/screens/name.png. */
    public static File png(View root, String name) {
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

    /** Puts a photo of width x height in one colour into the phone's gallery (external Pictures folder). */
    public static File galleryPhoto(String name, int width, int height, int color) {
        File folder = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File photo = new File(folder, name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return photo;
    }

    /** The text of the toast shown last (the app's own toasts carry it in a view of theirs), or "". */
    public static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        return toast.getView() == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                : String.join(" ", texts(toast.getView()));
    }

    /** Taps the view on the activity's screen that shows text; see tap(View, String). */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown view under root that shows text (or the list row holding it), as a finger on that text would,
     *  once it is shown (waitFor's bound). */
    public static void tap(View root, String text) {
        View[] shown = new View[1];
        try {
            waitFor(() -> (shown[0] = viewWithText(root, text)) != null);
        } catch (AssertionError timedOut) {
            // told below by the text that is missing
        }
        View view = shown[0];
        assertNotNull("no " + text + " on screen", view);
        while (!view.hasOnClickListeners()) {
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                idle(100);
                return;
            }
            assertTrue("nothing to tap at " + text, view.getParent() instanceof View);
            view = (View) view.getParent();
        }
        view.performClick();
        idle(100);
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

    /** The texts shown in view (a dialog's or a fragment's). */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        AppStart.collectTexts(view, texts);
        return texts;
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

    /** Puts the phone on Wi-Fi (the app asks before playing over mobile data). */
    public static void onWifi() {
        android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    /** The texts on the activity's screen that lie within it (none from pages scrolled out of sight). */
    public static List<String> seen(Activity activity) {
        List<String> texts = new ArrayList<>();
        seen(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void seen(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).length() > 0) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                seen(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Scrolls the view showing text under root into sight, as a finger scrolling down to it would. */
    public static void scrollTo(View root, String text) {
        View view = viewWithText(root, text);
        assertNotNull("no " + text + " to scroll to", view);
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle(100);
    }

    /** The phone's part: every sound or video the app opens is ms long and ready at once. */
    public static void mediaLasts(int ms) {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    private static android.app.Application servicesOf;
    private static final java.util.Map<String, org.robolectric.android.controller.ServiceController<?>> services =
            new java.util.HashMap<>();

    /**
     * The phone's part: each service the app started since the last call is created (once, then kept)
     * and handed its intent, as the system would.
     */
    public static void runServices() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (servicesOf != app) {
            services.clear();
            servicesOf = app;
        }
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            org.robolectric.android.controller.ServiceController<?> service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent)
                            .create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, services.size());
            idle(20);
        }
    }

    /** Taps the main screen's tab, lets it show, then the view with id on it: the activity that view started. */
    public static <T extends Activity> T fromTab(MainActivity main, int tab, int id) {
        main.findViewById(tab).performClick();
        idle(500);
        main.findViewById(id).performClick();
        return next(main);
    }

    /** The view with id in the row under root that shows text (the nearest around that text holding one); null if none. */
    public static View inRowWith(View root, String text, int id) {
        View row = viewWithText(root, text);
        while (row != null && row.findViewById(id) == null) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        return row == null ? null : row.findViewById(id);
    }
}
