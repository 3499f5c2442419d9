/*
 * Cancels an upload from a dialog button. It closes and clears the service's dialog, stops the
 * upload service, and posts event 1060 with no payload on the default EventBus.
 */
package com.fenvovan.service;

import android.view.View;

import com.fenvovan.event.EventMessage;

import de.greenrobot.event.EventBus;

class CancelUploadClickListener implements View.OnClickListener {

    final UploadService service;

    CancelUploadClickListener(UploadService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        if (service.dialog != null) {
            service.dialog.dismiss();
            service.dialog = null;
        }
        service.stopSelf();
        EventBus.getDefault().post(new EventMessage(1060, null));
    }

}
