package com.fenvovan.component.ultraptr.mvc;

import android.content.Context;

import com.fenvovan.util.NetworkUtils;

/**
 * Tells whether the device has a connected network at the moment; NetworkUtils does the check.
 */
public class NetworkChecker {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
