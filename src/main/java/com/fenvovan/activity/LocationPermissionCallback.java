/*
 * The location-permission result handler for NearbyLocationPermissionRunnable. When access is
 * granted, it starts the nearby screen's location service, which it reaches through the runnable's
 * activity field. Denial and permanent denial do nothing.
 */
package com.fenvovan.activity;

import com.fenvovan.util.PermissionHelper;

class LocationPermissionCallback implements PermissionHelper.PermissionCallback {

    final NearbyLocationPermissionRunnable activity;

    LocationPermissionCallback(NearbyLocationPermissionRunnable activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted(int requestType) {
        activity.activity.locationService.start();
    }

    @Override
    public void onDenied(int requestType, String[] deniedPermissions) {

    }

    @Override
    public void onPermanentlyDenied(int requestType) {

    }
}
