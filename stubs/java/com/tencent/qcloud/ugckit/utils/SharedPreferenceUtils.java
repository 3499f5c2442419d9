// Stand-in for Tencent UGCKit's SharedPreferenceUtils (the module is not published): strings kept in a named
// SharedPreferences file.
package com.tencent.qcloud.ugckit.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {
    private final SharedPreferences preferences;

    public SharedPreferenceUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getStr(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
