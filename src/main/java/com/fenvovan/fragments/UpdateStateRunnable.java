/*
 * Checks location permission on a DiscoverFragment when run, then either starts nearby location or
 * shows the fragment's permission dialog.
 */
package com.fenvovan.fragments;

class UpdateStateRunnable implements Runnable {
    final DiscoverFragment fragment;

    UpdateStateRunnable(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.hasLocationPermission()) {
            fragment.startNearbyLocation();
        } else {
            fragment.showPermissionDialog();
        }
    }
}
