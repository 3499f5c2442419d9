package com.fenvovan.activity;

import android.view.View;

class RecomFocusClickListener implements View.OnClickListener {
    final RecomFocusActivity activity;

    RecomFocusClickListener(RecomFocusActivity activity) {
        this.activity = activity;
    }

    /**
     * Every click goes to interceptBack, whichever view was clicked.
     */
    @Override
    public void onClick(View v) {
        activity.interceptBack();
    }

}
