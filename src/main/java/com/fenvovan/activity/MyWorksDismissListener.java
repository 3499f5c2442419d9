/*
 * Cancel handler for the works dialog that only closes the AlertDialog it was given and leaves the
 * MyWorksActivity selection as it is.
 */
package com.fenvovan.activity;

import android.view.View;

import com.fenvovan.dialog.AlertDialog;

class MyWorksDismissListener implements View.OnClickListener {
    final MyWorksActivity activity;
    final AlertDialog dialog;
    MyWorksDismissListener(MyWorksActivity activity, AlertDialog dialog){
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        dialog.dismissAllowingStateLoss();
    }
}
