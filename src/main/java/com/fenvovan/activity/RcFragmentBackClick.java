package com.fenvovan.activity;

import android.view.View;

class RcFragmentBackClick implements View.OnClickListener {
    final RcFragmentActivity activity;

    RcFragmentBackClick(RcFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The back click is handed to closePage unchanged.
        activity.closePage();
    }
}
