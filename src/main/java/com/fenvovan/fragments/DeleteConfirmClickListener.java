/*
 * Confirm handler for deleting checked local songs. It removes them through the adapter, hides the
 * delete menu, posts event 1072 with the song type on the default event bus, and then closes the
 * dialog.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.event.EventMessage;

import de.greenrobot.event.EventBus;

class DeleteConfirmClickListener implements View.OnClickListener {
    final AlertDialog dialog;

    final LocalSongFragment fragment;

    DeleteConfirmClickListener(LocalSongFragment listener,AlertDialog dialog) {
        this.fragment = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // While the fragment has no adapter, the click does nothing and the dialog stays open.
        if (fragment.adapter == null) {
            return;
        }
        fragment.adapter.deleteChecked();
        fragment.deleteMenu.setVisibility(View.GONE);
        EventBus.getDefault().post(new EventMessage(1072, fragment.songType, false));
        dialog.dismissAllowingStateLoss();
    }
}
