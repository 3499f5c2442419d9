/*
 * Turns playable http URLs into local proxy URLs from a lazily built video cache server, falling
 * back to the original URL whenever that is not possible. init must run first to supply the
 * context and cache folder; until then, or if building the server fails, no proxying happens.
 */
package com.fenvovan.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.KLog;
import com.fenvovan.AppApplication;
import com.fenvovan.activity.BaseActivity;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.UrlUtils;

import java.io.File;

public class VideoCacheManager {
    private static Context appContext;
    private static volatile HttpProxyCacheServer proxyServer;
    private static boolean cacheEnabled = true;
    private static String cacheDir;

    public static void init(Context context, String cacheDirPath) {
        appContext = context;
        cacheDir = cacheDirPath;
        KLog.init(false, "VideoCache");
    }

    /**
     * The lock makes only one server get built; a failed build leaves the field null, so the next
     * call tries again.
     */
    private static synchronized HttpProxyCacheServer getProxyServer() {
        if (proxyServer != null) {
            return proxyServer;
        }
        if (appContext == null || CommonUtils.isNullOrEmpty(cacheDir)) {
            return null;
        }
        try {
            File cacheDirectory = new File(cacheDir);
            // The cache is capped at 300 × 1024 × 1024 = 314,572,800 bytes, i.e. 300 MiB.
            proxyServer = new HttpProxyCacheServer.Builder(appContext)
                    .cacheDirectory(cacheDirectory)
                    .maxCacheSize(300 * 1024 * 1024)
                    .build();
            return proxyServer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getPlayableUrl(String url) {
        // The top activity must be a BaseActivity or this cast throws.
        BaseActivity topActivity = (BaseActivity) ActivityStackManager.getInstance().getTopActivity();
        // 检查SD卡是否可用 以及 读写权限是否可用
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(AppApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            // This branch runs only when storage is mounted but write permission is missing; it
            // asks for permission and skips the proxy, while unmounted storage still goes on to
            // the proxy.
            if (topActivity != null) {
                topActivity.requestStoragePermission();
            }
            return url;
        }

        if (cacheEnabled && UrlUtils.isHttpUrl(url)) {
            HttpProxyCacheServer server = getProxyServer();
            if (server == null) {
                return url;
            }
            url = server.getProxyUrl(url);
        }
        return url;
    }

    public static void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }
}
