/*
 * On dismiss, removes the RatingDialog fragment while allowing state loss, unregisters it from
 * ApiClient, and posts an EventMessage with code 1064 and no payload on the default EventBus.
 */
package com.fenvovan.dialog;

import android.content.DialogInterface;

import com.fenvovan.api.ApiClient;
import com.fenvovan.event.EventMessage;

import de.greenrobot.event.EventBus;

class RatingDismissListener implements DialogInterface.OnDismissListener {

    final RatingDialog dialog;

    RatingDismissListener(RatingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog.dismissAllowingStateLoss();
        ApiClient.getInstance().unregisterListener(dialog);
        EventBus.getDefault().post(new EventMessage(1064, null));
    }
}
