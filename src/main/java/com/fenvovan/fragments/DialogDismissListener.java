/*
 * Click listener that dismisses the alert dialog it was built with. The room list fragment is
 * stored beside the dialog, but a click acts only on the dialog.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.im.widget.AlertDialogFragment;

class DialogDismissListener implements View.OnClickListener
{
    final KtvRoomListFragment roomFragment;
    final AlertDialogFragment dialog;

    DialogDismissListener(KtvRoomListFragment ktvRoomListFragment, AlertDialogFragment alertDialog)
    {
        roomFragment = ktvRoomListFragment;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
