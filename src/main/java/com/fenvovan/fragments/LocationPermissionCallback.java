/*
 * Handles the discover fragment's location permission result. When permission is granted but
 * system location is off, it opens the location settings screen; both kinds of denial are ignored.
 */
package com.fenvovan.fragments;

import android.content.Intent;
import android.provider.Settings;

import com.fenvovan.util.PermissionHelper;

class LocationPermissionCallback implements PermissionHelper.PermissionCallback {
    final DiscoverFragment fragment;

    LocationPermissionCallback(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGranted(int requestCode) {
        if (!fragment.isLocationEnabled()) { // 系统定位服务未启动，要求用户到系统设置里启动
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            fragment.startActivity(intent);
        }
    }

    @Override
    public void onDenied(int requestCode, String[] permissions) {
        // ignore
    }

    /**
     * A permanent denial gets the same no-op as a plain denial, so no settings prompt appears.
     */
    @Override
    public void onPermanentlyDenied(int requestCode) {
        // ignore
    }
}
