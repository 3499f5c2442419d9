package com.fenvovan.activity;

import android.view.View;

class SingSongClickListener2 implements View.OnClickListener {

    final SingSongActivity activity;

    SingSongClickListener2(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissAlertDialog();
    }
}
