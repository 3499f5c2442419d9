/*
 * Dismiss callback that refreshes the live fragment's unread count whenever the observed dialog
 * closes.
 */
package com.fenvovan.ktv.fragments;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final KtvLiveFragment outerFragment;

    DismissListener(KtvLiveFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        outerFragment.updateUnreadCount();
    }
}
