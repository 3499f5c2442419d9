/*
 * Click handler tied to one alert dialog: a click on the view it is set on closes that dialog.
 * Both references are fixed at construction and never replaced.
 */
package com.fenvovan.fragments;

import android.view.View;

import com.fenvovan.im.widget.AlertDialogFragment;

class JoinedRoomDialogDismissListener implements View.OnClickListener {

    JoinedRoomDialogDismissListener(TabbedKtvRoomListFragment fragment, AlertDialogFragment dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    final TabbedKtvRoomListFragment fragment;
    final AlertDialogFragment dialog;

    @Override
    public void onClick(View v) {
        // Only closes the dialog; the fragment is not touched.
        dialog.dismiss();
    }
}
