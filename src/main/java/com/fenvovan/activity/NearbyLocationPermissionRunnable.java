/*
 * Starts location updates for NearbyPersonActivity. If both fine and coarse location are already
 * granted, it starts the location service directly. Otherwise it passes PermissionHelper the
 * rejection and permanent-rejection texts plus a LocationPermissionCallback, and that callback
 * starts the same service once access is granted.
 */
package com.fenvovan.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.fenvovan.R;
import com.fenvovan.util.PermissionHelper;

class NearbyLocationPermissionRunnable implements Runnable {

    final NearbyPersonActivity activity;

    NearbyLocationPermissionRunnable(NearbyPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Both permissions must be granted; if either one is missing, the request path is taken
        // instead.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            activity.locationService.start();
        } else {
            PermissionHelper.requestLocation(activity,
                    PermissionHelper.getRejectMessage(activity, R.string.permission_location),
                    PermissionHelper.getRejectForeverMessage(activity, R.string.permission_location),
                    new LocationPermissionCallback(this));
        }
    }
}
