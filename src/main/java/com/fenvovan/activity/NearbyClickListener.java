/*
 * A click listener that stores the user's consent with AppSettings.setNearbyAllow(true) and then
 * runs the supplied runnable. The setting is written before the runnable runs.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.AppSettings;

class NearbyClickListener implements View.OnClickListener {

    final NearbyPersonActivity activity;
    final Runnable runnable;

    NearbyClickListener(NearbyPersonActivity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        AppSettings settings = AppSettings.getInstance();
        settings.setNearbyAllow(true);
        runnable.run();
    }
}
