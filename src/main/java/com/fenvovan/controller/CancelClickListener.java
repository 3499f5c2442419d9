/*
 * Dismisses the given alert dialog when the cancel view is clicked, leaving the controller's chat
 * data untouched, unlike the confirm handler.
 */
package com.fenvovan.controller;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;

class CancelClickListener implements View.OnClickListener {
    final UserInfoController owner;
    final AlertDialog dialog;

    CancelClickListener(UserInfoController controller, AlertDialog alertDialog){
        owner = controller;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
