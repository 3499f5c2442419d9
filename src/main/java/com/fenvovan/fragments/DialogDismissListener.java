package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.im.widget.AlertDialog2;

class DialogDismissListener implements View.OnClickListener
{
    final KtvRoomListFragment roomFragment;
    final AlertDialog2 dialog;

    DialogDismissListener(KtvRoomListFragment ktvRoomListFragment, AlertDialog2 alertDialog)
    {
        roomFragment = ktvRoomListFragment;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v)
    {
        // Whichever view was clicked, this only dismisses the dialog.
        dialog.dismiss();
    }
}
