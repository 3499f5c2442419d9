package com.fenvovan.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept between runs in their own preferences file: the banner lists last fetched, by
 * banner type, and display choices such as the font size.
 */
public class BannerCache {
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("banner_cache", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
