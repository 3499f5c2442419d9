/*
 * Runnable that takes the given view out of the layout by setting it GONE each time it runs.
 */
package com.fenvovan.activity;

import android.view.View;

class HideViewRunnable implements Runnable {
    final SingSongActivity activity;
    final View view;

    HideViewRunnable(SingSongActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }
}
