/*
 * Handles the confirm tap on the discover fragment's dialog. It turns on the nearby setting in app
 * settings, runs the supplied callback, then closes the tip dialog if one is open.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.AppSettings;

class DiscoverDialogClickListener implements View.OnClickListener {
    final DiscoverFragment fragment;
    final Runnable runnable;

    DiscoverDialogClickListener(DiscoverFragment fragment, Runnable runnable) {
        this.fragment = fragment;
        this.runnable = runnable;
    }

    @Override
    public void onClick(View view) {
        AppSettings.getInstance().setNearbyAllow(true);
        runnable.run();

        // tipDialog can be null here, so it is checked before it is dismissed.
        if (fragment.tipDialog != null)
            fragment.tipDialog.dismissAllowingStateLoss();
    }
}
