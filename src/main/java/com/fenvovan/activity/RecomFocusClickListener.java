package com.fenvovan.activity;

import android.view.View;

class RecomFocusClickListener implements View.OnClickListener {
    final RecomFocusActivity activity;

    RecomFocusClickListener(RecomFocusActivity activity) {
        this.activity = activity;
    }

    /**
     * "Next step": the activity follows the listed users, then leaves.
     */
    @Override
    public void onClick(View v) {
        activity.onClick(v);
    }

}
