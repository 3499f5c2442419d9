package com.fenvovan.util;

import android.content.Context;

import com.fenvovan.AppApplication;

/**
 * Gives views that outlive one screen the application context.
 */
public class AppContextHolder {
    private static final AppContextHolder instance = new AppContextHolder();

    public static AppContextHolder getInstance() {
        return instance;
    }

    public Context getContext() {
        return AppApplication.getInstance();
    }
}
