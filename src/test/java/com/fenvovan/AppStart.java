package com.fenvovan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the app in Robolectric from its launcher activity, with the real
 * manifest and AppApplication, lets the start-up run, and shows what appears. Not a test of its own
 * (surefire runs it only when asked: -Dtest=AppStart). It starts the server stand-in first and stops it
 * after. Options: -Dstart.uid gives a saved login (with a token the server issues, or -Dstart.token);
 * -Dstart.png names the screenshot
 * (default target/start-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        server.Main.start();
        try {
            show();
        } finally {
            server.Main.current().stop();
        }
    }

    private void show() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int uid = Integer.parseInt(System.getProperty("start.uid", "0"));
        String token = System.getProperty("start.token", "");
        if (uid > 0 && token.isEmpty()) {
            token = server.Tokens.issue(server.Main.current().store, uid, ""); // as a login on this phone would
        }
        AppSettings.getInstance().saveLoginInfo("account", uid, token);
        AppSettings.getInstance().setIpAddress(JobRun.HOST);
        Activity top = launch(app);
        View root = top.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        File png = new File(System.getProperty("start.png", "target/start-screen.png"));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("activity: " + top.getClass().getName());
        System.out.println("texts: " + texts);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /** Starts the launcher activity, then follows each activity it starts, as a phone would. */
    public static Activity launch(Context app) {
        // Screens an earlier test left are still on the app's stack, which the splash reads.
        com.fenvovan.api.ActivityStackManager.getInstance().popAllActivities();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(top).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            if (next.getComponent() == null) {
                android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
                if (info == null) {
                    System.out.println("not started (no activity takes it): " + next);
                    continue;
                }
                next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                top = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
        return top;
    }

    static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
