// Stand-in for Tencent's beauty module SPUtils (not published): strings kept in the "beauty" SharedPreferences file.
package com.tencent.liteav.beauty.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qcloud.ugckit.UGCKit;

public class SPUtils {
    private static SPUtils instance;

    private final SharedPreferences preferences;

    private SPUtils(Context context) {
        preferences = context.getSharedPreferences("beauty", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils get() {
        if (instance == null) {
            instance = new SPUtils(UGCKit.getAppContext());
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
