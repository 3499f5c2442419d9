/*
 * Permission dialog callback given to PermissionHelper when camera, audio and storage access are
 * requested. It keeps the fragment reference, and its constructor and onGranted simply pass
 * through to the PermissionDialogCallback superclass.
 */
package com.fenvovan.videoclips.fragment;

import android.app.Activity;

import com.fenvovan.util.PermissionHelper;

class MediaPermissionCallback extends PermissionHelper.PermissionDialogCallback {
    final ShortVideoListFragment fragment;

    MediaPermissionCallback(ShortVideoListFragment fragment, Activity activity, String message, String tip, PermissionHelper.PermissionCallback permissionCallback) {
        super(activity, message, tip, permissionCallback);
        this.fragment = fragment;
    }

    @Override
    public void onGranted(int requestCode) {
        super.onGranted(requestCode);
    }
}
