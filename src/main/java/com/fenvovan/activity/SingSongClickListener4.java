package com.fenvovan.activity;

import android.view.View;

class SingSongClickListener4 implements View.OnClickListener {
    final SingSongActivity activity;


    SingSongClickListener4(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Any click on this view opens feedback.
        activity.openFeedback();
    }

}
