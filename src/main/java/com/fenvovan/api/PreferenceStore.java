package com.fenvovan.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.base.App;

/**
 * Keeps the push (FCM) registration token in the app's preferences, and tells whether Google Play
 * services are on the device.
 */
public class PreferenceStore {
    private static final String PREFS = "push_token";
    private static final String KEY_TOKEN = "token";
    private static PreferenceStore instance;
    private String token;

    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setToken(String token) {
        this.token = token;
    }


    public void save() {
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * True when the Google Play services package is installed and enabled.
     */
    public boolean checkGooglePlayServicesEnabled() {
        try {
            ApplicationInfo info = App.getInstance().getPackageManager().getApplicationInfo("com.google.android.gms", 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
