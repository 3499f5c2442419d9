package com.fenvovan.util;

import android.content.Intent;

import com.fenvovan.AppApplication;

/**
 * Broadcasts inside the app.
 */
public class Broadcasts {

    /**
     * Sends action to this app's receivers only.
     */
    public static void send(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(AppApplication.getInstance().getPackageName());
        AppApplication.getInstance().sendBroadcast(intent);
    }
}
