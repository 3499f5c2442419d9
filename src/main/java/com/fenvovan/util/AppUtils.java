/*
 * Static helpers used across the app: content checks, screen and navigation-bar measurement, store
 * links, adding and popping fragments on the top activity, closing streams quietly and zip
 * extraction. Methods that take no Context reach the app through AppApplication.getInstance() or
 * ActivityStackManager's top activity, so they must run after the application exists.
 * getScreenHeight builds on getNavigationBarHeight, which builds on hasSoftNavigationBar.
 * unzipFile checks each entry with isInsideDir and closes its streams with closeQuietly.
 */
package com.fenvovan.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.fragments.BaseFragment;
import com.utils.AppLog;
import com.utils.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AppUtils {

    /**
     * 去掉空格符后再考察长度
     */
    public static boolean isEmpty(Object obj) {
        // Plain negation of hasContent, so null, blank strings, empty collections, maps and object
        // arrays, and numbers not above zero all count as empty.
        return !hasContent(obj);
    }

    /**
     * <p>
     * Checks if a String, list, map, array is not empty ("") and not null.
     *
     * @param obj
     *            To check
     * @return <code>true</code> If the String , list, map, array is not empty
     *         and not null
     */
    public static boolean hasContent(Object obj) {
        // The checks run in order, so a String is trimmed before its length counts: "  " is empty.
        // Any type not matched below, primitive arrays such as int[] included, counts as content.
        if (obj == null) {
            return false;
        } else if (obj instanceof String) {
            return (((String) obj).trim().length() > 0);
        } else if (obj instanceof Collection) {
            return (((Collection) obj).size() > 0);
        } else if (obj instanceof Map) {
            return (((Map) obj).size() > 0);
        } else if (obj instanceof Object[]) {
            return (((Object[]) obj).length > 0);
        } else if (obj instanceof Number) {
            // A Number counts only when its value parses above zero, so 0 and -2.5 both read as
            // empty.
            return Double.parseDouble(obj.toString()) > 0;
        } else if (obj instanceof CharSequence) {
            // Other CharSequences, such as a StringBuilder, are not trimmed, so one holding only
            // spaces still counts as content.
            return ((CharSequence)obj).length() > 0;
        }
        return true;
    }


    /**
     * 检测是否存在NavigationBar
     */
    static public boolean hasSoftNavigationBar() {
        boolean presenceOfSoftNavigationBar = true;
        // From API 17 the full physical height (getRealSize) is compared with the height left to
        // the app (getSize), and a difference means a bar. Only heights are compared: for example,
        // 1920 real against 1794 usable gives true, and equal heights give false.
        if (Build.VERSION.SDK_INT >= 17) {
            Application application = AppApplication.getInstance();
            WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
            // Without a window manager the method reports that there is no bar.
            if (windowManager == null) {
                return false;
            }
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            Point realSize = new Point();
            display.getSize(point);
            display.getRealSize(realSize);
            if (realSize.y != point.y) {
                presenceOfSoftNavigationBar = true;
            } else {
                presenceOfSoftNavigationBar = false;
            }
        } else {
            // Below API 17 there is no real-size query, so the bar is inferred from the hardware
            // keys: a soft bar is assumed only when there is no permanent menu key and no hardware
            // back key.
            ViewConfiguration vc = ViewConfiguration.get(AppApplication.getInstance());
            presenceOfSoftNavigationBar = !vc.hasPermanentMenuKey();
            if (presenceOfSoftNavigationBar) {
                presenceOfSoftNavigationBar = !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            }
        }
        return presenceOfSoftNavigationBar;
    }

    /**
     * 在 Google Play 中打开本应用的详情页
     */
    public static void rateApp() {
        Application application = AppApplication.getInstance();
        // Passing the store package makes the details page open in that app only; if it is
        // missing, openMarket catches the failure.
        openMarket(application, application.getPackageName(), "com.android.vending");
    }

    public static void popTopFragment() {
        // The top activity must be a FragmentActivity or the cast throws; a null top activity
        // passes through, and popBackStack ignores it.
        FragmentActivity fragmentActivity = (FragmentActivity)ActivityStackManager.getInstance().getTopActivity();
        popBackStack(fragmentActivity);
    }

    /**
     * 打开标签应用市场
     */
    public static void openMarket(Context context, String clientPkgName, String marketPkgName) {
        // Any failure, such as no installed app handling the link, is caught below and only
        // printed.
        try {
            if (TextUtils.isEmpty(clientPkgName)) {
                return;
            }
            String marketUri = "market://details?id=" + clientPkgName;
            Uri uri = Uri.parse(marketUri);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkgName)) {
                intent.setPackage(marketPkgName);
            }
            // NEW_TASK is needed because callers such as rateApp pass the application context,
            // which cannot start an activity inside an existing task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getNavigationBarHeight(boolean checkNavigationBar) {
        // With checkNavigationBar true, the result is 0 when no soft bar is detected. With false,
        // the platform's navigation_bar_height is returned even on a device that shows no bar.
        if (checkNavigationBar && !hasSoftNavigationBar()) {
            return 0;
        }

        Resources resources = AppApplication.getInstance().getResources();
        // Reads the platform's own dimension by name, in pixels; getIdentifier returns 0 when a
        // device does not define that name.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static int getStatusBarHeight() {
        Resources resources = AppApplication.getInstance().getResources();
        // The same lookup as getNavigationBarHeight, applied to the platform dimension
        // status_bar_height.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);

    }

    public static int getScreenHeight() {
        // The display metrics leave out the navigation bar, so its height is added back: for
        // example, 1794 + 126 = 1920. With no soft bar, the added part is 0.
        return getDisplayMetrics(AppApplication.getInstance()).heightPixels + AppUtils.getNavigationBarHeight(true);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // Goes through the application context. Without a window manager, the metrics are returned
        // unfilled.
        WindowManager wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        if(wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm;
    }

    /**
     * 判断包名是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null) return false;
        boolean bl = false;
        try {
            // getPackageInfo throws when the package is not installed, which leaves the result
            // false; any other failure also reads as not installed.
            context.getPackageManager().getPackageInfo(packageName,  PackageManager.GET_ACTIVITIES);
            bl = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bl;
    }

    @TargetApi(17)
    public static boolean isActivityAlive(Activity activity) {
        // isDestroyed does not exist below API 17, so older devices always report the activity as
        // alive; from API 17 the activity must be non-null.
        if (Build.VERSION.SDK_INT < 17) {
            return true;
        }
        return !activity.isDestroyed();
    }

    public static void addFragment(int container, BaseFragment childFragment) {
        // The same cast rule as popTopFragment applies: the top activity must be a
        // FragmentActivity, and a null one is ignored by addFragmentTo.
        FragmentActivity act = (FragmentActivity) ActivityStackManager.getInstance().getTopActivity();
        addFragmentTo(act, container, childFragment);
    }

    public static void addFragmentTo(final FragmentActivity act, final int container, final BaseFragment fragment) {
        if (act == null) {
            return;
        }
        FragmentTransaction ft = act.getSupportFragmentManager().beginTransaction();
        // The animation order is enter, exit, pop-enter, pop-exit, so the same slide pair plays
        // when the fragment is added and when it is popped.
        ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out, R.anim.slide_left_in, R.anim.slide_right_out);
        // The back-stack entry is what lets popBackStack or the back key remove this fragment
        // again.
        ft.addToBackStack(null);
        ft.add(container, fragment);
        // Commits even after the activity has saved its state, instead of throwing; such a
        // transaction can be lost when the activity is restored.
        ft.commitAllowingStateLoss();
    }

    public static void popBackStack(final FragmentActivity act) {
        if (act == null) {
            return;
        }
        FragmentManager fm = act.getSupportFragmentManager();
        if (fm ==  null) {
            return;
        }
        // Pops the top back-stack entry asynchronously.
        fm.popBackStack();
    }

    public static void closeQuietly(Closeable...objs) {
        // Each object is closed on its own, so a null entry or a failing close does not stop the
        // rest.
        for (Closeable obj : objs) {
            try {
                if (obj != null) {
                    obj.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void unzipFile(final File zipFile, final String descDir) {
        // descDir is joined to entry names by plain concatenation, so it must end with a
        // separator: "/data/out/" + "a/b.txt" gives /data/out/a/b.txt.
        File pathFile = new File(descDir);
        if (!pathFile.exists() || !pathFile.isDirectory())
            pathFile.mkdirs();
        FileOutputStream os = null;
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new FileInputStream(zipFile));
            AppLog.debugf(AppUtils.class.getSimpleName(), "startUnZip %s to %s", zipFile.getAbsolutePath() , descDir);
            // The loop ends when getNextEntry returns null. An exception on any entry ends the
            // whole extraction, and files already written stay in place.
            for(ZipEntry ze = null; (ze = zis.getNextEntry()) != null; ) {
                String entryName = ze.getName();
                // Entries whose resolved path leaves the target directory, such as "../x.so", are
                // skipped rather than written.
                if (!isInsideDir(pathFile, new File(descDir + entryName))) {
                    AppLog
                            .debugf(AppUtils.class.getSimpleName(), "skipZipEntry %s", entryName);
                    continue;
                }
                if(ze.isDirectory()) {
                    AppLog
                            .debugf(AppUtils.class.getSimpleName(), "unZipDir %s", entryName);
                    File f = new File(descDir + entryName);
                    // An existing path for a directory entry is deleted together with its contents
                    // before it is made again.
                    if (f.exists()) FileUtils.deleteRecursively(f);
                    f.mkdirs();
                } else {
                    AppLog
                            .debugf(AppUtils.class.getSimpleName(), "unZipFile %s", entryName);
                    File f = new File(descDir + entryName);
                    // Missing parent directories are created here before the file.
                    File parent = f.getParentFile();
                    if (parent != null && !parent.isDirectory()) parent.mkdirs();
                    // If the file already exists, FileOutputStream truncates it, so the entry
                    // overwrites it.
                    f.createNewFile();
                    os = new FileOutputStream(f);
                    int readLen = 0;
                    // Copies 1024 bytes at a time; read returns -1 at the end of the current
                    // entry, not at the end of the archive.
                    byte[] buffer = new byte[1024];
                    while ((readLen = zis.read(buffer, 0, buffer.length)) != -1) {
                        os.write(buffer, 0, readLen);
                        os.flush();
                    }
                    AppUtils.closeQuietly(os);
                    // Nulling os keeps the finally block from closing this stream a second time.
                    os = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLog.error(AppUtils.class.getSimpleName(), ex.getMessage(), ex);

        } finally {
            // Closes whatever is still open after an exception; both calls ignore null.
            AppUtils.closeQuietly(os);
            AppUtils.closeQuietly(zis);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. The separator is
     * appended so that a sibling such as /data/out2 does not pass as inside /data/out.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    public static boolean alwaysTrue() {
        return true;
    }

}
