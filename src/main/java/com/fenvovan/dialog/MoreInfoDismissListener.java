/*
 * On dismiss, unregisters the MoreInfoDialog from the default EventBus so it stops receiving
 * events after it is closed.
 */
package com.fenvovan.dialog;

import android.content.DialogInterface;

import de.greenrobot.event.EventBus;

class MoreInfoDismissListener implements DialogInterface.OnDismissListener {

    final MoreInfoDialog dialog;

    MoreInfoDismissListener(MoreInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        EventBus.getDefault().unregister(dialog);
    }
}
